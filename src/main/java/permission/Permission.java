package permission;

/**
 * A container for a permission.
 *
 */
public class Permission {

  public final String name;

  /**
   * True if it is granted
   */
  public final boolean granted;

  /**
   * True if the user denied the permission previously and Android recommends an explanation of why the app needs it
   */
  public final boolean shouldShowRequestPermissionRationale;

  /**
   * Holds the result for one named permission; all fields are final, so an instance never changes
   * after construction.
   */
  public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
    this.name = name;
    this.granted = granted;
    this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
  }

  @Override
  public boolean equals(Object o) {
    // Equality covers all three fields, so two results for the same name differ when grant state
    // or rationale flag differ; name must not be null or this throws.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Permission that = (Permission) o;
    if (granted != that.granted) return false;
    if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
      return false;
    return name.equals(that.name);
  }

  @Override
  public int hashCode() {
    // Combines the same three fields as equals with the usual 31 multiplier, keeping hashCode
    // consistent with equals.
    int result = name.hashCode();
    result = 31 * result + (granted ? 1 : 0);
    result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Permission{"
        + "name='"
        + name
        + '\''
        + ", granted="
        + granted
        + ", shouldShowRequestPermissionRationale="
        + shouldShowRequestPermissionRationale
        + '}';
  }
}
