package me.renranex.filepicker.matcher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * How a file opened or picked for import is told apart by its name: the matcher chosen decides
 * whether it is read as a workbook, as text, as a PDF, or refused.
 */
public class FileTypesTest {

    @Test
    public void importFilesAreToldByTheirExtensionInAnyCase() {
        assertSame(FileTypes.extensionMatcher, FileTypes.resolveByName("/sdcard/订单.XLSX"));
        assertSame(FileTypes.lengthMatcher, FileTypes.resolveByName("Orders.CSV"));
        assertSame(FileTypes.nameMatcher, FileTypes.resolveByName("a.b/report.pdf"));
        assertSame(FileTypes.contentMatcher, FileTypes.resolveByName("page.htm"));
    }

    @Test
    public void namesWithoutAKnownExtensionMatchNothing() {
        assertNull(FileTypes.resolveByName("orders"));
        assertNull(FileTypes.resolveByName("orders."));
        assertNull(FileTypes.resolveByName("archive.zip"));
        assertNull(FileTypes.resolveByName(null));
    }
}
