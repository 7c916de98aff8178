/*
 * Checks that render swaps each ${name} for its map value, keeps dollar signs and backslashes in
 * values as literal text, and drops unknown names.
 */
package com.fr.base.core.util;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class TemplateUtilsTest {

    @Test
    public void rendersVariablesFromMap() {
        Map map = new HashMap();
        map.put("a", "x$1\\");
        map.put("b", Integer.valueOf(2));
        assertEquals("x$1\\-2-", TemplateUtils.render("${a}-${b}-${missing}", map));
    }
}
