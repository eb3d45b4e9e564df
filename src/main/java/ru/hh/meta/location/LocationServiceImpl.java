/*
 * Keeps locations in memory keyed by id and answers lookups by id, name or alias, parent and root
 * by scanning the stored locations in ascending id order. The service keeps the callers' own
 * objects, so names and flags it sets show through any reference a caller still holds. Each read
 * recomputes the children flag of what it returns. Alias edits work on the location's own alias
 * collection, and an unknown id yields a fresh empty list, so alias calls on it change nothing.
 */
package ru.hh.meta.location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;
import ru.hh.meta.location.api.AliasDto;
import ru.hh.meta.location.api.LocationDto;
import ru.hh.meta.location.api.LocationService;

/**
 * LocationService over an in-memory map from id to location, in id order.
 */
public class LocationServiceImpl implements LocationService {

  /**
   * Sorted by id, so scans return locations in ascending id order and lastKey gives the highest id
   * when a new one is needed.
   */
  private final TreeMap<Integer, LocationDto> locations = new TreeMap<Integer, LocationDto>();

  @Override
  public LocationDto findById(int id) {
    LocationDto location = locations.get(id);
    return location == null ? null : withChildrenFlag(location);
  }

  @Override
  public List<LocationDto> findByNameOrAlias(String nameOrAlias) {
    // Matches the location's own name or any alias name exactly, and a null argument throws
    // NullPointerException.
    return select(location -> nameOrAlias.equals(location.getName())
        || location.getAliases().stream().anyMatch(alias -> nameOrAlias.equals(alias.getName())));
  }

  @Override
  public List<LocationDto> findRoots() {
    return select(location -> location.getParentId() == null);
  }

  @Override
  public List<LocationDto> findChildren(int parentId) {
    // Boxing parentId lets equals return false for roots, whose parent id is null.
    return select(location -> Integer.valueOf(parentId).equals(location.getParentId()));
  }

  @Override
  public Iterator<LocationDto> findAll() {
    // The iterator runs over a list filled at call time, so later saves or removals don't show in
    // it.
    return select(location -> true).iterator();
  }

  @Override
  public void updateName(int id, String name) {
    LocationDto location = locations.get(id);
    if (location != null) {
      location.setName(name);
    }
  }

  /**
   * New ids count from 1, as an id of 0 reads back as null on the wire.
   */
  @Override
  public int save(LocationDto locationDto) {
    if (locationDto.getId() == null) {
      // With ids 1 and 2 stored, the new id is 3, and an empty map gives 1. An id already set is
      // kept, and put then replaces whatever location was stored under it.
      locationDto.setId(Math.max(1, locations.isEmpty() ? 1 : locations.lastKey() + 1));
    }
    locations.put(locationDto.getId(), locationDto);
    return locationDto.getId();
  }

  @Override
  public void remove(int id) {
    locations.remove(id);
  }

  @Override
  public void validateLocation(int id) {
    validateLocation(Collections.singleton(id));
  }

  @Override
  public void validateLocation(Collection<Integer> ids) {
    for (Integer id : ids) {
      LocationDto location = locations.get(id);
      if (location != null) {
        location.setValidate(true);
      }
    }
  }

  @Override
  public void validateAlias(int locationId, String name) {
    validateAlias(locationId, Collections.singleton(name));
  }

  @Override
  public void validateAlias(int locationId, Collection<String> names) {
    // Names that match no alias are ignored, and an unknown location gives an empty list, so
    // nothing is flagged.
    for (AliasDto alias : aliasesOf(locationId)) {
      if (names.contains(alias.getName())) {
        alias.setValidate(true);
      }
    }
  }

  @Override
  public void saveAlias(int locationId, AliasDto aliasDto) {
    saveAliases(locationId, Collections.singleton(aliasDto));
  }

  @Override
  public void saveAliases(int locationId, Collection<AliasDto> aliasDtos) {
    for (AliasDto aliasDto : aliasDtos) {
      // Removing same-named aliases first leaves one alias per name, the newest. For an unknown
      // location the add goes into a fresh list and is dropped.
      removeAlias(locationId, aliasDto.getName());
      aliasesOf(locationId).add(aliasDto);
    }
  }

  @Override
  public void removeAlias(int locationId, String name) {
    removeAliases(locationId, Collections.singleton(name));
  }

  @Override
  public void removeAliases(int locationId, Collection<String> names) {
    aliasesOf(locationId).removeIf(alias -> names.contains(alias.getName()));
  }

  private Collection<AliasDto> aliasesOf(int locationId) {
    LocationDto location = locations.get(locationId);
    return location == null ? new ArrayList<AliasDto>() : location.getAliases();
  }

  private List<LocationDto> select(Predicate<LocationDto> filter) {
    List<LocationDto> found = new ArrayList<LocationDto>();
    for (LocationDto location : locations.values()) {
      if (filter.test(location)) {
        found.add(withChildrenFlag(location));
      }
    }
    return found;
  }

  private LocationDto withChildrenFlag(LocationDto location) {
    // Writes the flag onto the stored object itself and scans every location to do it, so select
    // makes a full scan for each match.
    location.setChildren(
        locations.values().stream().anyMatch(other -> location.getId().equals(other.getParentId())));
    return location;
  }
}
