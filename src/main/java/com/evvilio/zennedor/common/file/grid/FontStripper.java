package com.evvilio.zennedor.common.file.grid;

import com.tom_roush.pdfbox.pdmodel.font.z;
import com.tom_roush.pdfbox.pdmodel.k;

import shared.pdf.parser.text.PdfTextExtractor;

import java.io.IOException;

/**
 * The font passed to the constructor is handed to the page after the base class finishes it, and
 * only when it is not null.
 */
public class FontStripper extends PdfTextExtractor
{
    
    private z font;
    
    public FontStripper(z font) throws IOException
    {
        this.font = font;
    }

    @Override
    public void beginPage(k page) throws IOException
    {
        super.beginPage(page);
    }

    @Override
    public void endPage(k page) throws IOException
    {
        super.endPage(page);
        if (font != null) {
            page.c().a(font);
        }
    }
}
