/*
 * Holds one location record (ids, name, validation flag, kind, ISO code, aliases and a
 * has-children flag) and encodes it in a compact hand-written binary form for Java serialization.
 * writeExternal and readExternal must handle the fields in exactly the same order. Null ids travel
 * as 0, booleans travel as single bytes, and the alias count travels as one unsigned byte, which
 * limits a record to 255 aliases.
 */
package ru.hh.meta.location.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

public class LocationDto implements Externalizable {

  private static final String EMPTY = "";

  private Integer id;
  private Integer parentId;
  private String name;
  private boolean validate;
  private Type type;
  /**
   * Starts as the empty string so writeUTF has a value when setIso is never called.
   */
  private String iso = EMPTY;
  private Set<AliasDto> aliases = new HashSet<AliasDto>();
  private boolean children;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getParentId() {
    return parentId;
  }

  public void setParentId(Integer parentId) {
    this.parentId = parentId;
  }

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

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public String getIso() {
    return iso;
  }

  public void setIso(String iso) {
    this.iso = iso;
  }

  public Set<AliasDto> getAliases() {
    return aliases;
  }

  public void setAliases(Set<AliasDto> aliases) {
    this.aliases = aliases;
  }

  public boolean hasChildren() {
    return children;
  }

  public void setChildren(boolean children) {
    this.children = children;
  }

  @Override
  public void writeExternal(ObjectOutput objectOutput) throws IOException {
    // A null id is written as 0, and readInt turns 0 back into null, so a real value of 0 also
    // reads back as null.
    writeInt(objectOutput, id);
    writeInt(objectOutput, parentId);
    objectOutput.writeUTF(name);
    objectOutput.writeByte(booleanAsByte(validate));
    objectOutput.writeByte(type.index());
    objectOutput.writeUTF(iso);
    int aliasCount = aliases.size();
    // The count is stored in one byte, so 255 is the largest value that survives. For example, 256
    // would be stored as 0.
    if (aliasCount > 255) {
      throw new IOException("More than 255 aliases");
    }
    objectOutput.writeByte(aliasCount);
    // The children flag sits between the alias count and the alias entries, and readExternal reads
    // it at that same position.
    objectOutput.writeByte(booleanAsByte(children));
    for (AliasDto alias : aliases) {
      objectOutput.writeUTF(alias.getName());
      objectOutput.writeByte(booleanAsByte(alias.isValidate()));
    }
    objectOutput.flush();
  }

  @Override
  public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
    id = readInt(objectInput);
    parentId = readInt(objectInput);
    name = objectInput.readUTF();
    validate = byteAsBoolean(objectInput);
    type = Type.valueOf(objectInput.readByte());
    iso = objectInput.readUTF();
    // Read unsigned so that counts from 128 to 255 do not come back negative.
    int aliasCount = objectInput.readUnsignedByte();
    children = byteAsBoolean(objectInput);
    for (int i = 0; i < aliasCount; i++) {
      AliasDto alias = new AliasDto();
      alias.setName(objectInput.readUTF());
      alias.setValidate(byteAsBoolean(objectInput));
      // Aliases are added to whatever the set already holds. A newly constructed instance starts
      // with an empty set.
      aliases.add(alias);
    }
  }

  private static Integer readInt(ObjectInput objectInput) throws IOException {
    int i = objectInput.readInt();
    if (i == 0) {
      return null;
    }
    return i;
  }

  private static void writeInt(ObjectOutput objectOutput, Integer value) throws IOException {
    if (value == null) {
      objectOutput.writeInt(0);
    } else {
      objectOutput.writeInt(value);
    }
  }

  private static int booleanAsByte(boolean value) {
    return (value) ? 1 : 0;
  }

  private static boolean byteAsBoolean(ObjectInput objectInput) throws IOException {
    // Only the byte 1 means true, and any other value reads as false.
    return objectInput.readByte() == 1;
  }

  public static enum Type {
    /**
     * 0 > Identification of a country;
     * 1 > Administrative region (for example, *oblast* in Russia);
     * 2 > Administrative region center (for example, administrative centers of *oblast* in Russia);
     * 3 > Metropolitan region;
     * 4 > Metropolitan region center;
     * 5 > Any city;
     * 6 > Metro. Contains stations. Does not contain other metros;
     * 7 > Metro station. Contains no children.
     **/
    COUNTRY(0),
    REGION(1),
    REGION_CENTER(2),
    METROPOLITAN_REGION(3),
    METROPOLITAN_REGION_CENTER(4),
    CITY(5),
    SUBWAY_LINE(6),
    SUBWAY(7);

    private static final Type[] values = values();

    private final int index;

    Type(int index) {
      this.index = index;
    }

    public int index() {
      return index;
    }

    /**
     * Looks up by array position, so it works only while each constant's index equals its
     * declaration position. An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static Type valueOf(int index) {
      return values[index];
    }
  }
}
