/*
 * Declares the operations on locations: lookup by id, name or alias, by parent, as roots or as a
 * full iteration, plus renaming, saving, removing and validating locations and the aliases
 * belonging to a location id. Each validation and alias operation comes in both a single-item form
 * and a collection form.
 */
package ru.hh.meta.location.api;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface LocationService {

  public LocationDto findById(int id);

  public List<LocationDto> findByNameOrAlias(String nameOrAlias);

  public List<LocationDto> findRoots();

  public List<LocationDto> findChildren(int parentId);

  public Iterator<LocationDto> findAll();

  public void updateName(int id, String name);

  /**
   * Returns the id of the saved location.
   */
  public int save(LocationDto locationDto);

  public void remove(int id);

  public void validateLocation(int id);

  public void validateLocation(Collection<Integer> ids);

  public void validateAlias(int locationId, String name);

  public void validateAlias(int locationId, Collection<String> names);

  public void saveAlias(int locationId, AliasDto aliasDto);

  public void saveAliases(int locationId, Collection<AliasDto> aliasDtos);

  public void removeAlias(int locationId, String name);

  public void removeAliases(int locationId, Collection<String> names);
}
