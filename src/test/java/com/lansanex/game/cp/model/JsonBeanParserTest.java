/*
 * Checks JsonBeanParser on CodeLabel and ItemInfo. A found object fills its field, and a found
 * array yields one bean per element. JSON without the beans' key yields null from either call.
 */
package com.lansanex.game.cp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The beans' tags and keys are hidden (empty), so the JSON here uses the empty key.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonBeanParserTest {

  @Test
  public void parsesBeansFoundUnderTheirTag() {
    CodeLabel code = (CodeLabel) JsonBeanParser.parseObject(CodeLabel.class, "{\"\":{\"\":7}}");
    assertEquals(7, code.code);

    // Two elements give two beans, and the second one reads "b", so the order is kept.
    ItemInfo[] items = (ItemInfo[]) JsonBeanParser.parseArray(ItemInfo.class, "{\"\":[{\"\":\"a\"},{\"\":\"b\"}]}");
    assertEquals(2, items.length);
    assertEquals("b", items[1].name);

    assertNull(JsonBeanParser.parseObject(CodeLabel.class, "{\"other\":{}}"));
    assertNull(JsonBeanParser.parseArray(ItemInfo.class, "{\"other\":[]}"));
  }
}
