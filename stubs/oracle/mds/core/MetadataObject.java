/*
 * Stand-in for the metadata store's metadata object (a stored document), which no registry serves.
 * It is known by its name, such as the document path.
 */
package oracle.mds.core;

public class MetadataObject
{
  private final String mName;

  /**
   * @param name the name of the stored document
   */
  public MetadataObject(String name)
  {
    mName = name;
  }

  @Override
  public String toString()
  {
    return mName;
  }
}
