package ru.hh.meta.location.api;

/**
 * Another name of a location, with its own validate flag.
 */
public class AliasDto {

  private String name;
  /**
   * Defaults to false, so a new alias starts unvalidated.
   */
  private boolean validate;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isValidate() {
    return validate;
  }

  public void setValidate(boolean validate) {
    this.validate = validate;
  }
}
