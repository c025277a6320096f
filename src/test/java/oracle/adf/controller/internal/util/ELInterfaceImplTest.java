/*
 * Drives the ELInterface singleton against MyFaces mock objects: a faces context whose request
 * holds a Greeter under "greeter". The calls get no context argument and resolve through the
 * current faces context. The tests cover get, set, recognition and invocation, plus the errors
 * raised when the expression factory returns null.
 */
package oracle.adf.controller.internal.util;

import static org.junit.Assert.*;

import javax.el.*;

import oracle.adf.controller.ControllerException;

import org.apache.myfaces.test.el.MockExpressionFactory;
import org.apache.myfaces.test.mock.*;
import org.junit.*;

public class ELInterfaceImplTest {
  /**
   * Target bean for "#{greeter.greet}".
   */
  public static class Greeter {
    public String greet(String name) { return "Hello " + name; }
  }

  private final ELInterface mEL = ELInterface.getInstance();
  private MockFacesContext12 mContext;
  private MockApplication12 mApplication = new MockApplication12();

  @Before
  public void setUp() {
    MockServletContext servletContext = new MockServletContext();
    MockHttpServletRequest request = new MockHttpServletRequest(new MockHttpSession(servletContext));
    request.setAttribute("greeter", new Greeter());
    mContext = new MockFacesContext12(
      new MockExternalContext12(servletContext, request, new MockHttpServletResponse()));
    mContext.setApplication(mApplication);
  }

  /**
   * Releases the context and clears the current FacesContext, so that no mock leaks into the next
   * test.
   */
  @After
  public void tearDown() {
    mContext.release();
    MockFacesContext.setCurrentInstance(null);
  }

  @Test
  public void evaluatesSetsRecognisesAndInvokesThroughTheFacesContext() {
    mEL.setExpression("#{requestScope.answer}", 42);
    assertEquals(42, mContext.getExternalContext().getRequestMap().get("answer"));
    assertEquals(42, mEL.getExpression("#{requestScope.answer}", "test", null));
    assertTrue(mEL.isExpression("x #{a} y"));
    assertEquals("Hello Ann", mEL.invokeMethod("#{greeter.greet}",
      new Class[] { String.class }, new Object[] { "Ann" }, "test", null));
  }

  /**
   * Text counts as an expression only when "#{" is followed later by "}". "}#{a" has its brace too
   * early, and "#{a" has none.
   */
  @Test
  public void isExpressionNeedsAClosingBraceAfterTheOpening() {
    assertFalse(mEL.isExpression(null));
    assertFalse(mEL.isExpression("plain"));
    assertFalse(mEL.isExpression("}#{a"));
    assertFalse(mEL.isExpression("#{a"));
  }

  /**
   * A factory that returns null makes both get and set fail with the same ControllerException
   * message naming the expression.
   */
  @Test
  public void nullValueExpressionRaisesControllerException() {
    mApplication.setExpressionFactory(new MockExpressionFactory() {
      @Override
      public ValueExpression createValueExpression(ELContext c, String e, Class t) { return null; }
    });
    String text = "The expression #{x} could not be created.";
    assertEquals(text, assertThrows(ControllerException.class,
      () -> mEL.getExpression("#{x}", "test", null)).getMessage());
    assertEquals(text, assertThrows(ControllerException.class,
      () -> mEL.setExpression("#{x}", "v")).getMessage());
  }

  /**
   * A null method expression is reported as a missing method, not as an expression that could not
   * be created.
   */
  @Test
  public void nullMethodExpressionRaisesMethodNotFound() {
    mApplication.setExpressionFactory(new MockExpressionFactory() {
      @Override
      public MethodExpression createMethodExpression(ELContext c, String e, Class r, Class[] p) {
        return null;
      }
    });
    assertEquals("No method could be found for the expression #{greeter.greet}.",
      assertThrows(ControllerException.class,
        () -> mEL.invokeMethod("#{greeter.greet}", null, null, "test", null)).getMessage());
  }
}
