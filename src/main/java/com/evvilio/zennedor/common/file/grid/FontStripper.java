/*
 * Extracts text with PDFBox and, once each page has been processed, adds the given font to that
 * page's resources. A null font leaves pages untouched.
 */
package com.evvilio.zennedor.common.file.grid;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.IOException;

public class FontStripper extends PDFTextStripper
{
    
    private PDFont font;
    
    public FontStripper(PDFont font) throws IOException
    {
        this.font = font;
    }

    /**
     * Adds nothing of its own and only delegates to the base class.
     */
    @Override
    public void startPage(PDPage page) throws IOException
    {
        super.startPage(page);
    }

    @Override
    public void endPage(PDPage page) throws IOException
    {
        super.endPage(page);
        if (font != null) {
            page.getResources().add(font);
        }
    }
}
