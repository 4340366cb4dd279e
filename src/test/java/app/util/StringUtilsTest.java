package app.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class StringUtilsTest {

    /** A receipt column of 2 gbk bytes holds one Chinese character a line. */
    @Test
    public void splitByWidthKeepsEachPieceWithinTheWidth() {
        assertEquals(List.of("a", "中", "文"), StringUtils.splitByWidth("a中文", "gbk", 2));
    }
}
