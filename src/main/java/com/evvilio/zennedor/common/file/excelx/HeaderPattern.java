/*
 * Describes how a header cell is recognised: a display label paired with a regular expression,
 * plus a flag marking patterns built from literal text. Each static instance accepts one or more
 * alternative header spellings. Each pattern ignores case, must match the whole cell, tolerates
 * spaces around and between characters, and captures the header text in group 1, which the parser
 * extracts with replaceFirst and "$1". Equality and hashing use only the label and the pattern.
 */
package com.evvilio.zennedor.common.file.excelx;

public class HeaderPattern {

    public String pattern;
    public boolean literal;
    public String label;


    /**
     * This constructor leaves literal false.
     */
    public HeaderPattern(String label, String pattern) {
        this.label = label;
        this.pattern = pattern;
    }

    public HeaderPattern(String label, String pattern, boolean literal) {
        this.label = label;
        this.pattern = pattern;
        this.literal = literal;
    }

    /**
     * Wraps the text in the same anchored, case-insensitive, group-1 shape as the built-in
     * patterns; for the text a.b it matches " A.B " but not "axb".
     */
    public static HeaderPattern ofLiteral(String pattern){
        // The text is quoted in the regex, so any regex metacharacters in it match literally.
        // The label is the raw text.
        return new HeaderPattern(pattern, "(?i)^\\s*((?:"+ java.util.regex.Pattern.quote(pattern) +"))\\s*$", true);
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isLiteral() {
        return literal;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The literal flag is ignored, so a literal and a non-literal instance with the same label and
     * regex are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof HeaderPattern))
            return false;
        HeaderPattern that = (HeaderPattern) o;
        return (label != null ? label.equals(that.label) : that.label == null)
                && (pattern != null ? pattern.equals(that.pattern) : that.pattern == null);
    }

    /**
     * Matches equals by combining only the label and the pattern.
     */
    @Override
    public int hashCode() {
        int result = label != null ? label.hashCode() : 0;
        result = 31 * result + (pattern != null ? pattern.hashCode() : 0);
        return result;
    }

    public static HeaderPattern quoteImportTitle =
            new HeaderPattern("程序化报价导入",
                    "(?i)^\\s*(程\\s*序\\s*化\\s*报\\s*价\\s*导\\s*入)\\s*$");

    public static HeaderPattern productListTitle =
            new HeaderPattern("商品列表",
                    "(?i)^\\s*(商\\s*品\\s*列\\s*表)\\s*$");

    /**
     * Matched against trimmed header text; the alternatives are tried left to right, and the whole
     * group becomes the column's display text.
     */
    public static HeaderPattern customerNameTitle =
            new HeaderPattern("客户名称",
                    "(?i)^\\s*((?:客\\s*户)|(?:客\\s*户\\s*名)|(?:商\\s*户)|(?:商\\s*户\\s*名)|(?:商\\s*户\\s*名\\s*称)|(?:需\\s*求\\s*组\\s*织)|(?:购\\s*货\\s*单\\s*位)|(?:客\\s*户\\s*名\\s*称))\\s*$");

    /**
     * Also accepts English headers such as "Item", "Description" or "Product Desc." in any letter
     * case.
     */
    public static HeaderPattern productNameTitle =
            new HeaderPattern("商品名称",
                    "(?i)^\\s*((?:(?:item|product)\\s+desc(?:ription)?\\.*)|(?:descr(?:iption)?)|(?:article)|(?:Item)|(?:资\\s*产\\s*名\\s*称)|(?:商\\s*品\\s*名\\s*称)|(?:名\\s*称)|(?:品\\s*名)|(?:菜\\s*名)|(?:物\\s*品)|(?:货\\s*物\\s*名\\s*称)|(?:货\\s*品\\s*描\\s*述)|(?:货\\s*品)|(?:货\\s*品\\s*名\\s*称)|(?:物\\s*料\\s*名\\s*称)|(?:项\\s*目)|(?:名\\s*称\\s*及\\s*描\\s*述)|(?:商\\s*品\\s*名)|(?:产\\s*品\\s*名\\s*称)|(?:原\\s*料\\s*名\\s*称)|(?:物\\s*品\\s*名\\s*称)|(?:物\\s*资\\s*名\\s*称))\\s*$");

    public static HeaderPattern unitTitle =
            new HeaderPattern("单位",
                    "(?i)^\\s*((?:数\\s*量\\s*单\\s*位)|(?:单\\s*位)|(?:采\\s*购\\s*单\\s*位)|(?:基\\s*本\\s*单\\s*位)|(?:预\\s*定\\s*单\\s*位)|(?:到\\s*货\\s*单\\s*位))\\s*$");

    public static HeaderPattern auxUnitTitle =
            new HeaderPattern("辅助单位",
                    "(?i)^\\s*((?:(?:辅\\s*助\\s*单\\s*位)))\\s*$");

    /**
     * Also accepts English forms such as "Qty.", "Quantity" or "ord.qty".
     */
    public static HeaderPattern quantityTitle =
            new HeaderPattern("数量",
                    "(?i)^\\s*((?:quan(?:tity)?\\.*)|(?:qty\\.*)|(?:ord\\.qty)|(?:数\\s*量)|(?:重\\s*量)|(?:商\\s*品\\s*数\\s*量)|(?:总\\s*数\\s*量)|(?:订\\s*购\\s*系\\s*统\\s*数\\s*量)|(?:下\\s*单\\s*数)|(?:预\\s*定\\s*数\\s*量)|(?:总\\s*计\\s*数\\s*量)|(?:申\\s*购\\s*数\\s*量)|(?:订\\s*货\\s*数\\s*量)|(?:采\\s*购\\s*数\\s*量))\\s*$");

    public static HeaderPattern standardWeightTitle =
            new HeaderPattern("标重",
                    "(?i)^\\s*((?:标\\s*重))\\s*$");

    public static HeaderPattern giftTitle =
            new HeaderPattern("赠送",
                    "(?i)^\\s*((?:赠\\s*送))\\s*$");

    public static HeaderPattern returnTitle =
            new HeaderPattern("退回",
                    "(?i)^\\s*((?:退\\s*回))\\s*$");

    public static HeaderPattern remarkTitle =
            new HeaderPattern("备注",
                    "(?i)^\\s*((?:备\\s*注)|(?:商\\s*品\\s*备\\s*注)|(?:规\\s*格\\s*备\\s*注))\\s*$");

    /**
     * Matched against cell values rather than headers: the parser sets a flag when a cell matches,
     * for example "YES" or " yes ", in any letter case.
     */
    public static HeaderPattern yesTitle =
            new HeaderPattern("是",
                    "(?i)^\\s*((?:是)|(?:yes))\\s*$");


}
