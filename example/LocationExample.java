/*
 * Builds a country and a city under it in an in-memory location service, gives the city two
 * aliases, and marks the city and one alias validated. It then prints lookups by root, by parent
 * and by alias, copies the city through Java serialization, and prints what the copy holds.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import ru.hh.meta.location.LocationServiceImpl;
import ru.hh.meta.location.api.AliasDto;
import ru.hh.meta.location.api.LocationDto;

public class LocationExample {

  public static void main(String[] args) throws Exception {
    LocationServiceImpl service = new LocationServiceImpl();
    LocationDto country = new LocationDto();
    country.setName("Russia");
    LocationDto city = new LocationDto();
    // On an empty service the country gets id 1, and that id becomes the city's parent id.
    city.setParentId(service.save(country));
    city.setName("Moscow");
    city.setType(LocationDto.Type.CITY);
    int cityId = service.save(city);
    for (String name : new String[] {"Moskva", "MSK"}) {
      AliasDto alias = new AliasDto();
      alias.setName(name);
      service.saveAlias(cityId, alias);
    }
    // The service stores the very object it was given, so these calls set flags on city itself.
    // That is why the serialized copy shows the city and MSK validated while Moskva stays false.
    service.validateLocation(cityId);
    service.validateAlias(cityId, "MSK");
    System.out.println("root: " + service.findRoots().get(0).getName());
    System.out.println("child: " + service.findChildren(city.getParentId()).get(0).getName());
    System.out.println("by MSK: " + service.findByNameOrAlias("MSK").get(0).getName());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(city);
    out.close();
    LocationDto copy = (LocationDto) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    System.out.println("copy: " + copy.getName() + ", parent " + copy.getParentId() + ", validated " + copy.isValidate());
    for (AliasDto alias : copy.getAliases()) {
      System.out.println("  alias " + alias.getName() + ", validated " + alias.isValidate());
    }
  }
}
