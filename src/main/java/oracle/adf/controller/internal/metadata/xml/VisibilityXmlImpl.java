/*
 * Holds whether a task flow may be invoked through its URL, as a three-state value: UNSET, ALLOWED
 * or DISALLOWED. parse reads that value from a visibility element's children, and merge lets a
 * second Visibility replace it when the second one is set. Only ALLOWED makes the flow remotely
 * invocable.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.Visibility;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VisibilityXmlImpl implements Visibility, Serializable
{
  private final static long serialVersionUID = 1L;
  
  private static final ADFLogger LOG = LogUtils.createADFLogger (VisibilityXmlImpl.class);

  /**
   * The UNSET initializer is always overwritten, because the only constructor assigns this field.
   */
  private VisibilityType mInvokeURLAllowed = VisibilityType.UNSET;

  private VisibilityXmlImpl (VisibilityType invokeURL)
  {
    mInvokeURLAllowed = invokeURL;
  }

  // Implemented from Visibility interface
  @Override
  public VisibilityType invokeURLAllowed ()
  {
    return mInvokeURLAllowed;
  }

  /**
   * A remote consumer reaches the task flow through its URL, so only a task flow whose
   * URL invocation is allowed may be run remotely.
   */
  @Override
  public boolean isRemotelyInvocable ()
  {
    return mInvokeURLAllowed == VisibilityType.ALLOWED;
  }

  public static Visibility parse (ParsingContext pc, Node node)
  {
    // A missing element returns null silently, whereas an element with no children also logs a
    // warning.
    if (node == null)
    {
      return null;
    }

    NodeList kids = node.getChildNodes ();
    // Whitespace text counts as a child, so an element holding only whitespace passes this check
    // and yields UNSET.
    if (kids == null || kids.getLength () == 0)
    {
      LOG.warning ("PARSE_EMPTY_ELEMENT", XmlUtil.addLocation (LOG, pc, XmlTokens.VISIBILITY));
      return null;
    }
    int nodeCount = kids.getLength ();
    VisibilityType urlInvoke = VisibilityType.UNSET;

    // When both markers appear, the later one wins; an element with neither gives UNSET.
    for (int i = 0; i < nodeCount; i++)
    {
      node = kids.item (i);

      // only process the element node
      if (node.getNodeType () == Node.ELEMENT_NODE)
      {
        String name = node.getNodeName ();

        if (name.equals (XmlTokens.URL_INVOKE_ALLOWED))
        {
          urlInvoke = VisibilityType.ALLOWED;
        }
        else if (name.equals (XmlTokens.URL_INVOKE_DISALLOWED))
        {
          urlInvoke = VisibilityType.DISALLOWED;
        }
      }
    }

    return new VisibilityXmlImpl (urlInvoke);
  }

  // Implemented from Visibility interface
  @Override
  public Visibility merge (Visibility visibility)
  {
    // The argument wins when it is set: this ALLOWED merged with DISALLOWED gives a new DISALLOWED
    // object, while merging with UNSET or null returns this unchanged.
    if (visibility == null || visibility.invokeURLAllowed () == VisibilityType.UNSET)
    {
      return this;
    }

    return new VisibilityXmlImpl (visibility.invokeURLAllowed ());
  }
}
