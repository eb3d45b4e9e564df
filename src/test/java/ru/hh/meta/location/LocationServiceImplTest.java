/*
 * Tests the in-memory location service against a fixture of a country with id 1 and a city with id
 * 2 under it, holding two unvalidated aliases. Each test reads state back through the service's
 * finders and compares names or alias flags as strings. Together they cover id assignment and
 * replacement, lookups by name, alias, root and parent, the children flag, validation, alias
 * replacement and removal, and calls on an id that was never saved.
 */
package ru.hh.meta.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.hh.meta.location.api.LocationDtoTest.alias;
import static ru.hh.meta.location.api.LocationDtoTest.flags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import ru.hh.meta.location.api.LocationDto;

public class LocationServiceImplTest {

  /**
   * JUnit builds a new test instance for every test, so each test starts from an empty service
   * before the fixture runs.
   */
  private final LocationServiceImpl service = new LocationServiceImpl();

  @Before
  public void saveCountryAndCity() {
    // Saved first on an empty service, Russia gets id 1, which becomes Moscow's parent id, and
    // Moscow gets id 2.
    save(null, "Russia");
    save(1, "Moscow");
    service.saveAliases(2, Arrays.asList(alias("MSK", false), alias("Moskva", false)));
  }

  @Test
  public void saveGivesNewIdsFromOneAndReplacesUnderAnExistingId() {
    assertEquals("Moscow", service.findById(2).getName());
    assertEquals(3, save(null, "Kazakhstan"));
    LocationDto replacement = new LocationDto();
    replacement.setId(1);
    // Saving under id 1 replaces Russia wholly, so its name reads back null. Only ids 1 to 3
    // exist, so id 4 finds nothing.
    assertEquals(1, service.save(replacement));
    assertNull(service.findById(1).getName());
    assertNull(service.findById(4));
  }

  @Test
  public void findByNameOrAliasMatchesEither() {
    assertEquals("[Russia]", names(service.findByNameOrAlias("Russia").iterator()));
    assertEquals("[Moscow]", names(service.findByNameOrAlias("MSK").iterator()));
  }

  @Test
  public void rootsChildrenAndTheChildrenFlag() {
    assertEquals("[Russia]", names(service.findRoots().iterator()));
    assertEquals("[Moscow]", names(service.findChildren(1).iterator()));
    assertTrue(service.findById(1).hasChildren());
    // With Moscow removed, Russia has no child left, and the next read recomputes its flag.
    service.remove(2);
    assertFalse(service.findRoots().get(0).hasChildren());
  }

  @Test
  public void updateNameRenames() {
    service.updateName(1, "RF");
    assertEquals("RF", service.findById(1).getName());
  }

  @Test
  public void validateLocationAndAlias() {
    service.validateLocation(2);
    service.validateAlias(2, "MSK");
    assertTrue(service.findById(2).isValidate());
    assertEquals("[MSK=true, Moskva=false]", flags(service.findById(2)));
  }

  @Test
  public void saveAliasReplacesOneOfTheSameNameAndRemoveAliasesRemoves() {
    // The new MSK replaces the stored one rather than adding a second, so flags still lists two
    // entries, with MSK now true.
    service.saveAlias(2, alias("MSK", true));
    assertEquals("[MSK=true, Moskva=false]", flags(service.findById(2)));
    service.removeAliases(2, Arrays.asList("MSK", "Moskva"));
    assertTrue(service.findById(2).getAliases().isEmpty());
  }

  @Test
  public void callsOnWhatNamesNothingChangeNothing() {
    // Id 9 is never saved, and validateAlias below names an alias Moscow lacks. After these calls,
    // both locations and their alias flags must stay as the fixture made them.
    service.updateName(9, "Nowhere");
    service.validateLocation(9);
    service.validateAlias(2, "Nowhere");
    service.saveAlias(9, alias("RF", false));
    service.removeAlias(9, "MSK");
    service.remove(9);
    assertEquals("[Russia, Moscow]", names(service.findAll()));
    assertEquals("[MSK=false, Moskva=false]", flags(service.findById(2)));
  }

  private int save(Integer parentId, String name) {
    LocationDto location = new LocationDto();
    location.setParentId(parentId);
    location.setName(name);
    return service.save(location);
  }

  private static String names(Iterator<LocationDto> locations) {
    List<String> names = new ArrayList<String>();
    locations.forEachRemaining(location -> names.add(location.getName()));
    return names.toString();
  }
}
