/*
 * Checks that a location survives Java serialization with every field and alias flag intact, and
 * that a null parent and every type value come back. It also supplies the alias and flags helpers
 * that the service test imports. Each round trip writes the object into a byte array and reads a
 * new object from those bytes.
 */
package ru.hh.meta.location.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class LocationDtoTest {

  @Test
  public void roundTripKeepsEveryField() throws Exception {
    LocationDto city = new LocationDto();
    city.setId(2);
    city.setParentId(1);
    city.setName("Moscow");
    city.setValidate(true);
    city.setType(LocationDto.Type.CITY);
    city.setIso("RU-MOW");
    city.setChildren(true);
    city.getAliases().add(alias("Moskva", true));
    city.getAliases().add(alias("MSK", false));
    // The loop adds 253 aliases, for 255 in all with the two above.
    for (int i = 2; i < 255; i++) {
      city.getAliases().add(alias("A" + i, false));
    }

    LocationDto copy = roundTrip(city);

    assertEquals(Integer.valueOf(2), copy.getId());
    assertEquals(Integer.valueOf(1), copy.getParentId());
    assertEquals("Moscow", copy.getName());
    assertTrue(copy.isValidate());
    assertEquals(LocationDto.Type.CITY, copy.getType());
    assertEquals("RU-MOW", copy.getIso());
    assertTrue(copy.hasChildren());
    assertEquals(flags(city), flags(copy));
    // The test expects 255 aliases to write and a 256th to make writing throw IOException.
    city.getAliases().add(alias("A255", false));
    try {
      roundTrip(city);
      fail();
    } catch (IOException expected) {
    }
  }

  @Test
  public void nullParentAndEveryTypeComeBack() throws Exception {
    LocationDto country = new LocationDto();
    country.setName("Russia");
    // One object is reused for every type; only the type changes, and the parent id stays null
    // throughout.
    for (LocationDto.Type type : LocationDto.Type.values()) {
      country.setType(type);
      LocationDto copy = roundTrip(country);
      assertNull(copy.getParentId());
      assertEquals(type, copy.getType());
    }
  }

  public static AliasDto alias(String name, boolean validate) {
    AliasDto alias = new AliasDto();
    alias.setName(name);
    alias.setValidate(validate);
    return alias;
  }

  public static String flags(LocationDto location) {
    List<String> flags = new ArrayList<String>();
    for (AliasDto alias : location.getAliases()) {
      flags.add(alias.getName() + "=" + alias.isValidate());
    }
    // Sorting makes the string independent of alias order, so an original and its copy compare
    // equal whatever order the aliases come back in.
    Collections.sort(flags);
    return flags.toString();
  }

  private static LocationDto roundTrip(LocationDto location) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(location);
    out.close();
    return (LocationDto) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }
}
