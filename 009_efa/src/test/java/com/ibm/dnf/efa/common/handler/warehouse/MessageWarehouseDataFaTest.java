package com.ibm.dnf.efa.common.handler.warehouse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The file-transfer warehouse data as the FSMs fill it: values kept in the adjunct map read back
 * as they were set.
 */
public class MessageWarehouseDataFaTest {

    @Test
    public void fileSizesReadBackAsSet() {
        MessageWarehouseDataFa data = new MessageWarehouseDataFa(null, null, null);
        data.setApplicationFileSize(Long.valueOf(3));
        data.setNetworkFileSize(Long.valueOf(10));

        assertEquals(Long.valueOf(3), data.getApplicationFileSize());
        assertEquals(Long.valueOf(10), data.getNetworkFileSize());
        assertEquals("3", data.getAdjunctData().get("File_Appl_Size"));
    }
}
