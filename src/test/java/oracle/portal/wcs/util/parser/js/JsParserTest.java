/*
 * Tests JsParser, which returns one node per top-level statement and ends with an end-of-file
 * node. Concatenated node text must equal the script exactly. Node names and the shapes of child
 * trees check how assignments, references, regular expressions, line-break statement endings and
 * unknown syntax are parsed.
 */
package oracle.portal.wcs.util.parser.js;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JsParserTest {

  /** reads all top-level nodes, the end of file node last */
  private static List parse(String szScript) {
    JsParser psr = new JsParser(new StringReader(szScript));
    List lst = new ArrayList();
    SimpleNode node;
    do {
      // The end-of-file node, type -1, is added before the loop stops.
      node = (SimpleNode) psr.readToken();
      lst.add(node);
    } while (node.getType() != -1);
    return lst;
  }

  private static String print(List lst) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < lst.size(); i++) {
      sb.append(lst.get(i));
    }
    return sb.toString();
  }

  private static String names(List lst) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < lst.size(); i++) {
      // toStringDump gives the node name, such as "Statement" or "TT_EOF".
      sb.append(i > 0 ? " " : "").append(((SimpleNode) lst.get(i)).toStringDump());
    }
    return sb.toString();
  }

  /** the node names of a tree, children in brackets */
  private static String shape(Node node) {
    // Recurses depth-first, listing each node's children in order, separated by spaces inside
    // brackets.
    StringBuffer sb = new StringBuffer(((SimpleNode) node).toStringDump());
    if (node.jjtGetNumChildren() > 0) {
      sb.append('[');
      for (int i = 0; i < node.jjtGetNumChildren(); i++) {
        sb.append(i > 0 ? " " : "").append(shape(node.jjtGetChild(i)));
      }
      sb.append(']');
    }
    return sb.toString();
  }

  private static String shapeOf(String szStatement) {
    return shape((Node) parse(szStatement).get(0));
  }

  @Test
  public void aScriptComesBackByteForByte() {
    // HTML comment wrappers, a regular expression with '/' inside a character class and escaped,
    // division after a name, and statements with no semicolon.
    String szScript = "<!-- hide from old browsers\r\n"
        + "var a = 1, re = /[/]x\\//g; // a regular expression\n"
        + "function f(x) { /* halve */ return x / 2 / a }\n"
        + "a = f(4)\n"
        + "if (a) { window.open('<a href=\"x\">', \"w\") } else a++\n"
        + "-->\n";
    List lst = parse(szScript);
    assertEquals(szScript, print(lst));
    // Five nodes: the closing "-->" falls in the end-of-file node, not in the last statement.
    assertEquals("Statement FunctionDeclaration Statement Statement TT_EOF", names(lst));
    // The end node's text carries one character before "-->", which substring(1) skips.
    assertEquals("-->\n", lst.get(4).toString().substring(1));
  }

  @Test
  public void assignmentsHaveThreeChildrenAndNestOnTheRight() {
    // The second assignment is the right-hand child of the first, so a = b = 'x' nests to the
    // right.
    assertEquals("Statement[AssignmentExpression[CompositeReference[Identifier PropertyIdentifierReference[Identifier]]"
        + " Operator AssignmentExpression[Identifier Operator Literal]] Sc]", shapeOf("window.name = b = 'x';"));
  }

  @Test
  public void referencesListTheirSuffixesFlat() {
    // The property, index and call suffixes are siblings under one CompositeReference rather than
    // nested inside each other.
    assertEquals("Statement[CompositeReference[Identifier PropertyIdentifierReference[Identifier]"
        + " PropertyIdentifierReference[Identifier] PropertyValueReference[Literal]"
        + " FunctionCallParameters[Identifier BinaryExpressionSequence[Identifier Operator Literal]]] Sc]",
        shapeOf("top.window.frames[0](u, n / 2)"));
    // A '/' straight after '(' begins a regular expression, not a division.
    assertEquals("Statement[CompositeReference[Identifier FunctionCallParameters[RegularExpression]] Sc]",
        shapeOf("open(/n/)"));
  }

  @Test
  public void statementsEndAtLineBreaksAndBraces() {
    // The child steps go from the function node to the first statement of its body. The line break
    // after return ends that statement, so 'a' is not its value.
    assertEquals("Statement[ReturnStatement[Sc]]", shape(((Node) parse("function f() { return\n a }").get(0))
        .jjtGetChild(2).jjtGetChild(0).jjtGetChild(0)));
    // The else branch has no semicolon and is ended by the line break.
    assertEquals("Statement[IfStatement[Identifier Statement[Block] Statement[PostfixExpression[Identifier Operator] Sc]]]",
        shapeOf("if (a) {} else b++\n"));
  }

  @Test
  public void anUnknownSyntaxIsSkipped() {
    // Arrow functions, classes and '#x' are outside the grammar. Each is skipped as one node, its
    // text is kept for printing, and parsing goes on with foo(1).
    String szScript = "let x = () => { a; }\nclass A { m() {} }\n#x; foo(1)";
    List lst = parse(szScript);
    assertEquals(szScript, print(lst));
    assertEquals("SkipStatement SkipStatement SkipStatement Statement TT_EOF", names(lst));
  }
}
