package com.lorbenix.app.android.wxll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParserTest {

    private static String item(int id) {
        return "{'new':true,'url':'http://x/" + id + "','hot':false,'menuId':" + id + ",'picUrl':'',"
                + "'menuName':'m" + id + "','menuType':1,'menuDesc':'d','parentId':0}";
    }

    @Test
    public void rsZeroMeansNoList() {
        String json = "{'rs':0,'msg':'unknown appkey','result':[" + item(1) + "]}";
        assertNull(Parser.parserHomeMenu(json));
        assertNull(Parser.parserHomePv(json));
        assertNull(Parser.parserSecondMenu(json));
    }

    @Test
    public void anItemMissingAKeyStopsParsingButKeepsTheItemsBefore() {
        String json = "{'rs':1,'result':[" + item(1) + "," + item(2).replace(",'menuDesc':'d'", "") + ","
                + item(3) + "]}";
        assertEquals("m1", Parser.parserHomeMenu(json).get(0).getMenuName());
        assertEquals(1, Parser.parserHomeMenu(json).size());
        assertEquals(1, Parser.parserHomePv(json).size());
        assertEquals(1, Parser.parserSecondMenu(json).size());
    }

    @Test
    public void resultIsNullWhenEmptyOrUnreadable() {
        assertTrue(Parser.isResultIsNull("{'rs':1,'result':[]}"));
        assertTrue(Parser.isResultIsNull("not json"));
        assertTrue(Parser.isResultIsNull("{'rs':1,'result':{}}"));
        assertFalse(Parser.isResultIsNull("{'rs':1,'result':[" + item(1) + "]}"));
    }
}
