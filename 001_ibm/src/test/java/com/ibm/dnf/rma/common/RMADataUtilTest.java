/*
 * Checks how RMADataUtil.getPermissionList reads permission XML into a list. describe flattens
 * each Permission to its type id and request type, so a whole result can be compared as one
 * string.
 */
package com.ibm.dnf.rma.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class RMADataUtilTest {

    /**
     * Joins each permission as its type's id, a colon and its request type, separated by single
     * spaces; trim drops the trailing space, and an empty list gives an empty string.
     */
    private static String describe(List<Permission> permissions) {
        StringBuilder sb = new StringBuilder();
        for (Permission p : permissions) {
            sb.append(p.getType().getId()).append(':').append(p.getRequestType()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void finPermissionsIncludeAndExcludeByCategory() {
        String xml = "<Doc:FINSvcPermssn><Doc:Cat1><Doc:Incl>103</Doc:Incl><Doc:Incl>All</Doc:Incl></Doc:Cat1>"
            + "<Doc:Cat2><Doc:Excl>202</Doc:Excl></Doc:Cat2></Doc:FINSvcPermssn>";
        // The All entry of Cat1 comes out as 1__, and the two includes come before the exclude, in
        // document order.
        assertEquals("I:103 I:1__ E:202", describe(RMADataUtil.getPermissionList(xml)));
    }

    @Test
    public void mxPermissionsExcludeWithEscapedText() {
        XMLDataBuffer buffer = new XMLDataBuffer("Doc:");
        buffer.appendSTag("Permssn");
        // appendElement escapes the reserved characters, and the expected text shows they come
        // back unescaped in the permission.
        buffer.appendElement("Excl", "pacs.008&<x>");
        buffer.appendElement("Excl", "camt.*");
        buffer.appendETag("Permssn");
        assertEquals("E:pacs.008&<x> E:camt.*", describe(RMADataUtil.getPermissionList(buffer.toString())));
    }

    @Test
    public void missingOrBrokenDocumentGivesNoPermissions() {
        assertTrue(RMADataUtil.getPermissionList(null).isEmpty());
        // An unclosed Incl element makes the document unreadable; the result is then an empty list
        // rather than an exception, the same as for null.
        assertTrue(RMADataUtil.getPermissionList("<Doc:Permssn><Doc:Incl>103</Doc:Permssn>").isEmpty());
    }
}
