package com.ibm.dnp.weblib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.Test;

public class JsonTest {

    private static final JsonMemberKey NAME = () -> "name";
    private static final JsonMemberKey NOTE = () -> "note";
    private static final JsonMemberKey ON = () -> "on";

    @Test
    public void parsesNestedArraysNumbersAndEscapes() throws Exception {
        JsonValue v = new JsonParser().parse(
            " {\"list\": [1, [2.5, -3e2], []], \"text\": \"a\\\"b\\\\c\\n\\u00e9\\/\", \"ok\": true, \"none\": null} ");
        JsonArray list = v.get("list").asArray();
        assertEquals(3, list.getLength());
        assertEquals(1, list.getItem(0).asNumber().getInt());
        assertEquals(new BigDecimal("2.5"), list.getItem(1).get(0).asNumber().asDecimal());
        assertEquals(-300L, list.getItem(1).get(1).asNumber().getLong());
        assertEquals(0, list.getItem(2).asArray().getLength());
        assertEquals("a\"b\\c\n\u00e9/", v.get("text").asString());
        assertEquals(Boolean.TRUE, v.get("ok").asBoolean());
        assertTrue(v.get("none").isNull());
        assertTrue("a missing member is JSON null", v.get("missing").isNull());
        assertEquals(4, v.asObject().getSize());
    }

    @Test
    public void deleteAndC1CharactersAreReadAsTheyAreButOtherControlCharactersAreRefused() throws Exception {
        assertEquals("a\u007fb\u0085", new JsonParser().parse("\"a\u007fb\u0085\"").asString());
        try {
            new JsonParser().parse("\"a\tb\"");
            fail();
        } catch (ParseException e) {
            assertEquals(2, e.getErrorOffset());
        }
    }

    @Test
    public void malformedInputIsAParseExceptionWithThePartialResult() {
        JsonParser parser = new JsonParser();
        try {
            parser.parse("{\"a\": [1, 2], \"b\": }");
            fail();
        } catch (ParseException e) {
            JsonObject partial = parser.getLastResult().asObject();
            assertEquals(2, partial.getMember("a").asArray().getLength());
        }
    }

    @Test
    public void writesEscapedAndPlainMembers() {
        StringBuilder sb = new StringBuilder("{");
        JSONizer.addSimple(sb, NAME, "plain").append(',');
        JSONizer.addString(sb, NOTE, "say \"hi\"\\\n\t\u0001").append(',');
        JSONizer.addBoolean(sb, ON, true).append(',');
        JSONizer.closeObject(sb);
        assertEquals("{\"name\":\"plain\",\"note\":\"say \\\"hi\\\"\\\\\\n\\t\\u0001\",\"on\":true}", sb.toString());
    }
}
