/*
 * Extracts positioned text from a page range as TextLine objects. It splits each line the stripper
 * emits into runs of glyphs that sit side by side on one baseline. extract configures a new
 * instance, runs writeText into a throwaway stream and returns the lines that writeString
 * appended. A run made only of a number and a weight unit becomes two lines, one for each part.
 */
package com.evvilio.zennedor.common.file.grid;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.network.api.bean.GoodsItem;

import com.tom_roush.pdfbox.text.TextPosition;
import app.util.MathUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableTextExtractor extends FontStripper {
    /**
     * Accumulates every line across all pages processed; getLines hands out this list itself, not
     * a copy.
     */
    private List<TextLine> lines;

    public TableTextExtractor(PDFont font) throws IOException {
        super(font);
        this.lines = new ArrayList<>();
    }

    /**
     * Text goes to a discarded in-memory stream; only the lines gathered by writeString are
     * returned. Sorting by position keeps the glyphs of one row together.
     */
    public static List<TextLine> extract(com.tom_roush.pdfbox.pdmodel.PDDocument doc, PDFont font,
                                         int startPage, int endPage) throws IOException {
        TableTextExtractor extractor = new TableTextExtractor(font);
        extractor.setSortByPosition(true);
        extractor.setStartPage(startPage);
        extractor.setEndPage(endPage);
        Writer out = new OutputStreamWriter(new ByteArrayOutputStream());
        extractor.writeText(doc, out);
        out.close();
        return extractor.getLines();
    }

    private TextLine buildLine(String text, List<TextPosition> elements) {
        TextLine line = new TextLine(text, elements);
        line.computeBounds();
        return line;
    }

    public List<TextLine> getLines() {
        return this.lines;
    }

    @Override
    protected void writeString(String lineText, List<TextPosition> elements) throws IOException {
        if (elements.size() > 1) {
            List<StartAndEnd> groups = new ArrayList<>();
            Stack<Integer> stack = new Stack<>();
            String unit = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true,
                    Arrays.asList("kg", "kg/公斤", "Kilogram"));
            // The stack holds the start index of the open run. A glyph stays in the run when it is
            // on the previous glyph's baseline and starts less than half that glyph's width past
            // its right edge. With a previous glyph at x 10 and width 6, a glyph at 17 joins and
            // one at 30 starts a new run.
            for(int i = 0; i < elements.size(); ++i) {
                if (i == 0) {
                    stack.push(i);
                }
                int prev = i - 1;
                if (prev >= 0) {
                    TextPosition cur = elements.get(i);
                    TextPosition prevElem = elements.get(prev);
                    boolean aligned = TextLayoutUtils.areAligned(cur.getY(), prevElem.getY());
                    boolean beforeLast = TextLayoutUtils.isBefore(cur.getX(),
                            MathUtils.addFloats(prevElem.getX(), prevElem.getWidth()), prevElem.getWidth());
                    if (!(aligned && beforeLast)) {
                        groups.add(new StartAndEnd(stack.pop(), i));
                        stack.push(i);
                    }
                }
                // The last index closes the open run at the end of the list, so the runs cover
                // every glyph exactly once.
                if (i == elements.size() - 1) {
                    groups.add(new StartAndEnd(stack.pop(), i + 1));
                }
            }
            for(StartAndEnd group : groups) {
                List<TextPosition> sub = elements.subList(group.start, group.end);
                String subText = TextLayoutUtils.joinText(sub);
                // Group 1 captures the number, and the unit expression is expected to supply group
                // 2.
                String amountPattern = "^\\s*(\\d+(?:\\.\\d+)?)" + unit + "\\s*$";
                if (subText.matches(amountPattern)) {
                    Pattern p = Pattern.compile(amountPattern);
                    Matcher m = p.matcher(subText);
                    if (m.find()) {
                        // Matcher offsets are character positions used here as glyph indexes, so
                        // they line up only when each glyph contributes exactly one character.
                        this.lines.add(this.buildLine(m.group(1),
                                sub.subList(m.start(1), m.end(1))));
                        this.lines.add(this.buildLine(m.group(2),
                                sub.subList(m.start(2), m.end(2))));
                    }
                } else {
                    this.lines.add(this.buildLine(subText, sub));
                }
            }
        } else if (elements.size() == 1) {
            // A single glyph is kept with the full line text; an empty list adds nothing.
            this.lines.add(this.buildLine(lineText, elements));
        }
    }
}
