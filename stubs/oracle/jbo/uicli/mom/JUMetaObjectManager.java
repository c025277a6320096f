/*
 * Stand-in for the binding layer's metadata object manager, which owns the cached definitions;
 * here it drops a page definition from a binding context's cache.
 */
package oracle.jbo.uicli.mom;

import oracle.adf.model.BindingContext;

public class JUMetaObjectManager {
  private static final JUMetaObjectManager sInstance = new JUMetaObjectManager();

  public static JUMetaObjectManager getJUMom() {
    return sInstance;
  }

  /**
   * Drops the page definition of that full name from the context's cache: the next look-up reads
   * it again, and containers built on the old one report it updated.
   */
  public void invalidateBindingContainerDef(BindingContext ctx, String fullName) {
    ctx.invalidateBindingContainerDef(fullName);
  }
}
