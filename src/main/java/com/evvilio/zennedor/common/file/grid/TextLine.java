/*
 * Extends a text block with a selected flag and the lines it was merged from, and can split itself
 * into one line per whitespace-separated word.
 */
package com.evvilio.zennedor.common.file.grid;

import com.evvilio.zennedor.model.StartAndEnd;

import app.util.RegexUtils;
import com.tom_roush.pdfbox.text.TextPosition;

import java.util.ArrayList;
import java.util.List;

public class TextLine extends TextBlock {
    public boolean selected;
    public List<TextLine> parts;

    public TextLine(String text, List<TextPosition> chars) {
        super(text, chars);
    }

    /**
     * Concatenates each glyph's Unicode text in order; a null list gives an empty string.
     */
    public static String joinWords(List<TextPosition> words) {
        StringBuilder sb = new StringBuilder();
        if (words != null) {
            for (TextPosition word : words) {
                sb.append(word.getUnicode());
            }
        }
        return sb.toString();
    }

    /**
     * Works only when the text has exactly one character per glyph; otherwise it returns an empty
     * list. Each word line holds a view of this line's glyph list, so changes to that list show up
     * in the words.
     */
    public List<TextLine> splitWords() {
        List<TextLine> result = new ArrayList<>();
        if (this.text != null && this.chars != null && this.text.length() == this.chars.size()) {
            List<StartAndEnd> list = RegexUtils.findMatchRanges(this.text, "\\S+");
            for (StartAndEnd startAndEnd : list) {
                List<TextPosition> words = this.chars.subList(startAndEnd.start, startAndEnd.end);
                String text = joinWords(words);
                result.add(new TextLine(text, words));
            }

        }
        return result;
    }

    /**
     * Propagates only one level: the parts of a part are not changed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.parts != null) {
            for (TextLine tl : this.parts) {
                tl.selected = selected;
            }
        }
    }
}
