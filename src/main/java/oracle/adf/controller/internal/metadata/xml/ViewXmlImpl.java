/*
 * Models a view activity of a task flow, both as parsed data and as an editable XML node. parse
 * scans the element's direct children once, collecting the page, redirect flag, bookmark, input
 * page parameters and train stop, and passes them to the constructor; createViewNode goes the
 * other way and builds a new view element from such values. The set, add and remove methods edit
 * the DOM node from getNode through XmlUtil and leave the fields as they were captured at parse or
 * copy time. Each mutator logs a severe message and returns false on null or conflicting input.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.adf.controller.internal.activity.ActivityParsingLogic;
import oracle.adf.controller.internal.metadata.Bookmark;
import oracle.adf.controller.internal.metadata.PageParameter;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.TrainStop;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTrainStop;
import oracle.adf.controller.internal.metadata.update.MView;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewXmlImpl extends UIInfoXmlImpl implements MView, ActivityParsingLogic
{
  private final static long serialVersionUID = 1L;
  
  private static final ADFLogger LOG = LogUtils.createADFLogger (ViewXmlImpl.class);

  private String mPageName;
  private boolean mRedirect;
  private MBookmark mBookmark;
  /**
   * Never null for a parsed view, and possibly empty; it holds the parameters in document order.
   */
  private List<MPageParameter> mInputs;
  private MTrainStop mTrainStop;

  ViewXmlImpl ()
  {
    super ();
  }

  /**
   * Copies field references only, so the copy and the source share one input list and the same
   * bookmark and train stop objects.
   */
  protected ViewXmlImpl (ViewXmlImpl view)
  {
    super (view);
    mPageName = view.mPageName;
    mRedirect = view.mRedirect;
    mBookmark = view.mBookmark;
    mInputs = view.mInputs;
    mTrainStop = view.mTrainStop;
  }

  /**
   * The superclass receives the parsing context and node, which getParsingContext and getNode
   * later return to the mutators.
   */
  protected ViewXmlImpl (ParsingContext pc, Node node, String pageName, boolean redirect,
                      MBookmark bookmark, List<MPageParameter> inputs, MTrainStop trainStop, UIInfo uiInfo)
  {
    super (pc, node, uiInfo);

    mPageName = pageName;
    mRedirect = redirect;
    mBookmark = bookmark;
    mInputs = inputs;
    mTrainStop = trainStop;
  }

  // Implemented from View/MView interface
  @Override
  public String getPageName ()
  {
    return mPageName;
  }

  // Implemented from View/MView interface
  @Override
  public boolean isRedirect ()
  {
    return mRedirect;
  }

  // Implemented from View/MView interface
  @Override
  public List<? extends PageParameter> getInputPageParameters ()
  {
    return mInputs;
  }

  // Implemented from View/MView interface
  @Override
  public Bookmark getBookmark ()
  {
    return mBookmark;
  }

  // Implemented from View/MView interface
  @Override
  public TrainStop getTrainStop ()
  {
    return mTrainStop;
  }

  // Implemented from ActivityParsingLogic interface
  @Override
  public ViewXmlImpl parseMetadata (ParsingContext pc, Element node)
  {
    // Ignores this instance's state and delegates to the static parser, so any instance can serve
    // as the parsing logic for view elements.
    return parse (pc, node);
  }

  static public ViewXmlImpl parse (ParsingContext pc, Element element)
  {
    // UI information comes from the same element, before its children are scanned.
    UIInfo uiInfo = UIInfoXmlImpl.parse (pc, element);

    NodeList kids = element.getChildNodes ();
    int count = kids.getLength ();

    String page = null;
    boolean redirect = false;
    MBookmark bookmark = null;
    List<MPageParameter> inputs = new ArrayList<MPageParameter> ();
    MPageParameter param = null;
    MTrainStop trainStop = null;

    // Only direct children are read; text and comment nodes and unknown element names are skipped.
    // For a repeated page, bookmark or train stop, the last one wins, while every input page
    // parameter is appended.
    for (int i = 0; i < count; i++)
    {
      Node node = kids.item (i);
      if (node.getNodeType () == Node.ELEMENT_NODE)
      {
        String name = node.getNodeName ();
        if (name.equals (XmlTokens.PAGE))
        {
          page = XmlUtil.getNullifiedAndTrimmedNodeText (node);
        }
        else if (name.equals (XmlTokens.REDIRECT))
        {
          // Presence alone sets the flag, whatever the element contains.
          redirect = true;
        }
        else if (name.equals (XmlTokens.BOOKMARK))
        {
          bookmark = BookmarkXmlImpl.parse (pc, node);
        }
        else if (name.equals (XmlTokens.INPUT_PAGE_PARAMETER))
        {
          param = PageParameterXmlImpl.parse (pc, node);
          // One unparseable parameter discards the whole view, unlike a bookmark or train stop
          // whose null result is simply kept.
          if (param == null)
          {
            return null;
          }
          inputs.add (param);
        }
        else if (name.equals (XmlTokens.TRAIN_STOP))
        {
          trainStop = TrainStopXmlImpl.parse (pc, node);
        }
      }
    }

    // The page is the only child whose absence makes parsing fail.
    if (page == null)
    {
      LOG.warning ("PARSE_NULL_VALUE", XmlUtil.addLocation (LOG, pc, "view", XmlTokens.PAGE));
      return null;
    }

    return new ViewXmlImpl (pc, element, page, redirect, bookmark, inputs, trainStop, uiInfo);
  }

  /**
   * Children are inserted in a fixed order: page, train stop, bookmark or redirect, then
   * parameters. Only a failure to create the view node or its page returns null; the results of
   * the later insertions are not checked.
   */
  static protected Node createViewNode (ParsingContext pc, Document document, String pageName, boolean redirect,
                                        MBookmark bookmark, List<MPageParameter> inputs, MTrainStop trainStop)
  {
    Node viewNode = XmlUtil.createNode (document, "view");
    if (viewNode == null)
    {
      return null;
    }

    if (XmlUtil.createAndInsertNode (pc, viewNode, XmlTokens.PAGE, pageName) == null)
    {
      return null;
    }

    if (trainStop != null)
    {
      XmlUtil.insertNode (pc, viewNode, trainStop.getNode ());
    }

    // A bookmark takes precedence: when both a bookmark and redirect are given, no redirect
    // element is written.
    if (bookmark != null)
    {
      XmlUtil.insertNode (pc, viewNode, bookmark.getNode ());
    }
    else if (redirect)
    {
      XmlUtil.createAndInsertNode (pc, viewNode, XmlTokens.REDIRECT);
    }

    // The list must not be null, because the enhanced for loop would throw; null entries are
    // skipped.
    for (MPageParameter param : inputs)
    {
      if (param != null)
      {
        XmlUtil.insertNode (pc, viewNode, param.getNode ());
      }
    }

    return viewNode;
  }

  // Implemented from MView interface
  @Override
  public boolean setPageName (String page)
  {
    ParsingContext pc = getParsingContext ();

    // A blank name is rejected here rather than passed on as null, so this setter never clears the
    // required page child.
    String name = XmlUtil.nullifyAndTrim (page);
    if (name == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_PAGE_NAME_NOT_SPECIFIED");
      return false;
    }

    return XmlUtil.setOrRemoveNode (pc, getNode (), XmlTokens.PAGE, name);
  }

  // Implemented from MView interface
  @Override
  public boolean setRedirect (boolean redirect)
  {
    ParsingContext pc = getParsingContext ();

    // The comparison uses the flag captured when this object was built, because the method changes
    // only the DOM and not mRedirect.
    if (mRedirect == redirect)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_REDIRECT_ALREADY_SET", redirect);
      return false;
    }

    boolean result = false;
    // Turning redirect on inserts a new element; turning it off goes through setOrRemoveNode with
    // a null value.
    if (redirect)
    {
      if (XmlUtil.createAndInsertNode (pc, getNode (), XmlTokens.REDIRECT) != null)
      {
        result = true;
      }
    }
    else
    {
      result = XmlUtil.setOrRemoveNode (pc, getNode (), XmlTokens.REDIRECT, null);
    }

    return result;
  }

  // Implemented from MView interface
  @Override
  public MBookmark getMutableBookmark ()
  {
    return mBookmark;
  }

  // Implemented from MView interface
  @Override
  public boolean addBookmark (MBookmark bookmark)
  {
    ParsingContext pc = getParsingContext ();

    if (bookmark == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_NULL_BOOKMARK");
      return false;
    }

    // A bookmark and redirect are mutually exclusive, as in createViewNode, which writes redirect
    // only when there is no bookmark.
    if (mRedirect)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_REDIRECT_ALREADY_SET", mRedirect);
      return false;
    }

    return XmlUtil.insertNode (pc, getNode (), bookmark.getNode ());
  }

  // Implemented from MView interface
  @Override
  public boolean removeBookmark (MBookmark bookmark)
  {
    ParsingContext pc = getParsingContext ();

    if (bookmark == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_NULL_BOOKMARK");
      return false;
    }

    return XmlUtil.removeNode (getNode (), bookmark.getNode ());
  }

  // Implemented from MView interface
  @Override
  public MPageParameter getMutableInputPageParameter (String fromValue, String toValue)
  {
    ParsingContext pc = getParsingContext ();

    // Both values are trimmed before matching, so a from value of " #{a} " matches a parameter
    // whose from value is "#{a}".
    String trimmedFromValue = XmlUtil.nullifyAndTrim (fromValue);
    String trimmedToValue = XmlUtil.nullifyAndTrim (toValue);
    if (trimmedFromValue == null || trimmedToValue == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_TO_FROM_VALUE_NOT_SPECIFIED");
      return null;
    }

    // Both the from and to values must match; the first match in parse order is returned, and null
    // when none matches.
    for (MPageParameter param : mInputs)
    {
      if (trimmedFromValue.equals (param.getFromValue ()))
      {
        if (trimmedToValue.equals (param.getToValue ()))
        {
          return param;
        }
      }
    }

    return null;
  }

  // Implemented from MView interface
  @Override
  public boolean addInputPageParameter (MPageParameter parameter)
  {
    ParsingContext pc = getParsingContext ();

    if (parameter == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_NULL_PARAMETER");
      return false;
    }

    // The duplicate check uses equals against the list captured at parse time; parameters inserted
    // later through this method are not in that list.
    if (mInputs.contains (parameter))
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_PARAMETER_ALREADY_DEFINED", parameter.getFromValue ());
      return false;
    }

    return XmlUtil.insertNode (pc, getNode (), parameter.getNode ());
  }

  // Implemented from MView interface
  @Override
  public boolean removeInputPageParameter (MPageParameter parameter)
  {
    ParsingContext pc = getParsingContext ();

    if (parameter == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_NULL_PARAMETER");
      return false;
    }

    // Only parameters held in the parse-time list can be removed; others are rejected with a
    // logged message.
    if (!mInputs.contains (parameter))
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_PARAMETER_NOT_FOUND", parameter.getFromValue ());
      return false;
    }

    return XmlUtil.removeNode (getNode (), parameter.getNode ());
  }

  // Implemented from MView interface
  @Override
  public MTrainStop getMutableTrainStop ()
  {
    return mTrainStop;
  }

  // Implemented from MView interface
  @Override
  public boolean addTrainStop (MTrainStop trainStop)
  {
    ParsingContext pc = getParsingContext ();

    if (trainStop == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_NULL_TRAIN_STOP");
      return false;
    }

    return XmlUtil.insertNode (pc, getNode (), trainStop.getNode ());
  }

  // Implemented from MView interface
  @Override
  public boolean removeTrainStop (MTrainStop trainStop)
  {
    ParsingContext pc = getParsingContext ();

    if (trainStop == null)
    {
      XmlUtil.log (LOG, Level.SEVERE, pc, "DTRT_NULL_TRAIN_STOP");
      return false;
    }

    return XmlUtil.removeNode (getNode (), trainStop.getNode ());
  }
}
