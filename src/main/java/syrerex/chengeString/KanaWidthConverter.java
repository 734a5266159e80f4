/*
 * Turns half-width katakana and half-width punctuation in a string into their full-width forms,
 * using a fixed table of half-width to full-width pairs. The table is scanned in order, and the
 * first entry whose half-width side matches at the current position wins. All other characters are
 * copied unchanged.
 */
package syrerex.chengeString;

public class KanaWidthConverter {
    /**
     * Order matters. Two-character entries, a base kana plus a sound mark, come before the single
     * characters. For example, the pair that maps to ガ is found before the lone base that maps to
     * カ, so the mark is merged instead of being left behind.
     */
    private final String[][] kanaTable = {
            //濁点付
            {"\uFF76\uFF9E", "ガ"}, {"\uFF77\uFF9E", "ギ"}, {"\uFF78\uFF9E", "グ"}, {"\uFF79\uFF9E", "ゲ"}, {"\uFF7A\uFF9E", "ゴ"},
            {"\uFF7B\uFF9E", "ザ"}, {"\uFF7C\uFF9E", "ジ"}, {"\uFF7D\uFF9E", "ズ"}, {"\uFF7E\uFF9E", "ゼ"}, {"\uFF7F\uFF9E", "ゾ"},
            {"\uFF80\uFF9E", "ダ"}, {"\uFF81\uFF9E", "ヂ"}, {"\uFF82\uFF9E", "ヅ"}, {"\uFF83\uFF9E", "デ"}, {"\uFF84\uFF9E", "ド"},
            {"\uFF8A\uFF9E", "バ"}, {"\uFF8B\uFF9E", "ビ"}, {"\uFF8C\uFF9E", "ブ"}, {"\uFF8D\uFF9E", "ベ"}, {"\uFF8E\uFF9E", "ボ"},
            {"\uFF8A\uFF9F", "パ"}, {"\uFF8B\uFF9F", "ピ"}, {"\uFF8C\uFF9F", "プ"}, {"\uFF8D\uFF9F", "ペ"}, {"\uFF8E\uFF9F", "ポ"},
            {"\uFF73\uFF9E", "ヴ"},
            //清音
            {"\uFF71", "ア"}, {"\uFF72", "イ"}, {"\uFF73", "ウ"}, {"\uFF74", "エ"}, {"\uFF75", "オ"},
            {"\uFF76", "カ"}, {"\uFF77", "キ"}, {"\uFF78", "ク"}, {"\uFF79", "ケ"}, {"\uFF7A", "コ"},
            {"\uFF7B", "サ"}, {"\uFF7C", "シ"}, {"\uFF7D", "ス"}, {"\uFF7E", "セ"}, {"\uFF7F", "ソ"},
            {"\uFF80", "タ"}, {"\uFF81", "チ"}, {"\uFF82", "ツ"}, {"\uFF83", "テ"}, {"\uFF84", "ト"},
            {"\uFF85", "ナ"}, {"\uFF86", "ニ"}, {"\uFF87", "ヌ"}, {"\uFF88", "ネ"}, {"\uFF89", "ノ"},
            {"\uFF8A", "ハ"}, {"\uFF8B", "ヒ"}, {"\uFF8C", "フ"}, {"\uFF8D", "ヘ"}, {"\uFF8E", "ホ"},
            {"\uFF8F", "マ"}, {"\uFF90", "ミ"}, {"\uFF91", "ム"}, {"\uFF92", "メ"}, {"\uFF93", "モ"},
            {"\uFF94", "ヤ"}, {"\uFF95", "ユ"}, {"\uFF96", "ヨ"},
            {"\uFF97", "ラ"}, {"\uFF98", "リ"}, {"\uFF99", "ル"}, {"\uFF9A", "レ"}, {"\uFF9B", "ロ"},
            {"\uFF9C", "ワ"}, {"\uFF66", "ヲ"}, {"\uFF9D", "ン"},
            //小
            {"\uFF67", "ァ"}, {"\uFF68", "ィ"}, {"\uFF69", "ゥ"}, {"\uFF6A", "ェ"}, {"\uFF6B", "ォ"},
            {"\uFF6C", "ャ"}, {"\uFF6D", "ュ"}, {"\uFF6E", "ョ"}, {"\uFF6F", "ッ"},
            //包括
            {"\uFF61", "。"}, {"\uFF62", "「"}, {"\uFF63", "」"}, {"\uFF64", "、"}, {"\uFF65", "・"}, {"\uFF70", "ー"}};

    /**
     * 半角カナを全角カナに変換します.
     */
    public String toFullWidthKana(String orgStr) {
        StringBuffer sb = new StringBuffer();
        // A null input throws here, and an empty input returns an empty string.
        for (int i = 0; i < orgStr.length(); i++) {
            char c = orgStr.charAt(i);
            // Only characters in this half-width block are looked up. Everything else goes
            // straight to the append at the end of the loop.
            if (c >= '\uFF61' && c <= '\uFF9F') {
                int j = 0;
                for (j = 0; j < kanaTable.length; j++) {
                    // Builds a new substring for each entry tried, so the cost grows with both the
                    // input length and the table size.
                    if (orgStr.substring(i).startsWith(kanaTable[j][0])) {
                        sb.append(kanaTable[j][1]);
                        // Skips the extra characters the entry consumed, minus the one the loop's
                        // i++ adds. A two-character match advances i by 2 in total.
                        i += kanaTable[j][0].length() - 1;
                        break;
                    }
                }
                // A match ends the loop early, so j < length means the mapped text was already
                // appended. A character in the block that starts no entry falls through and is
                // copied as it is.
                if (j < kanaTable.length) continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
