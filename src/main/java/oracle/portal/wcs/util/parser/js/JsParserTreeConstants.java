/*
 * Numeric node type ids for the JavaScript parse tree, with a parallel array of display names.
 * Each constant is the index of its name in jjtNodeName, so JJTBLOCK = 24 maps to jjtNodeName[24]
 * = "Block". The ids run from 0 to 54 with no gaps, and the array holds 55 names in the same
 * order. Adding, removing or reordering a node type therefore means changing both the constant and
 * the array entry at that position, or names will be reported against the wrong ids.
 */
package oracle.portal.wcs.util.parser.js;

public interface JsParserTreeConstants
{
  /**
   * Ids 0 to 10 name literals, identifiers, references, parentheses, call parameters and
   * allocation nodes. JJTVOID has the lowercase name "void", unlike every other entry.
   */
  public int JJTLITERAL = 0;
  public int JJTIDENTIFIER = 1;
  public int JJTREGULAREXPRESSION = 2;
  public int JJTVOID = 3;
  public int JJTTHISREFERENCE = 4;
  public int JJTCOMPOSITEREFERENCE = 5;
  public int JJTPAREN = 6;
  public int JJTFUNCTIONCALLPARAMETERS = 7;
  public int JJTPROPERTYVALUEREFERENCE = 8;
  public int JJTPROPERTYIDENTIFIERREFERENCE = 9;
  public int JJTALLOCATIONEXPRESSION = 10;

  /**
   * Ids 11 to 20 name operator and expression nodes, from postfix and unary forms up to
   * assignments and expression lists.
   */
  public int JJTOPERATOR = 11;
  public int JJTPOSTFIXEXPRESSION = 12;
  public int JJTUNARYEXPRESSION = 13;
  public int JJTBINARYEXPRESSIONSEQUENCE = 14;
  public int JJTANDEXPRESSIONSEQUENCE = 15;
  public int JJTOREXPRESSIONSEQUENCE = 16;
  public int JJTCONDITIONALEXPRESSION = 17;
  public int JJTASSIGNMENTEXPRESSION = 18;
  public int JJTARRAYASSIGNMENTEXPRESSION = 19;
  public int JJTEXPRESSIONLIST = 20;

  /**
   * Ids 21 to 54 name statements, clauses, function declarations, end of file and object or array
   * literals.
   */
  public int JJTSTATEMENT = 21;
  public int JJTLABELEDSTATEMENT = 22;
  public int JJTSTATEMENTLIST = 23;
  public int JJTBLOCK = 24;
  public int JJTVARIABLESTATEMENT = 25;
  public int JJTVARIABLEDECLARATIONLIST = 26;
  public int JJTVARIABLEDECLARATION = 27;
  public int JJTINITIALIZER = 28;
  public int JJTSC = 29;
  public int JJTSWITCHSTATEMENT = 30;
  public int JJTSWITCHSTATEMENTBLOCK = 31;
  public int JJTSWITCHLABEL = 32;
  public int JJTIFSTATEMENT = 33;
  public int JJTWHILESTATEMENT = 34;
  public int JJTDOSTATEMENT = 35;
  public int JJTFORSTATEMENT = 36;
  public int JJTEMPTYEXPRESSION = 37;
  public int JJTFORVARSTATEMENT = 38;
  public int JJTFORINSTATEMENT = 39;
  public int JJTFORVARINSTATEMENT = 40;
  public int JJTCONTINUESTATEMENT = 41;
  public int JJTBREAKSTATEMENT = 42;
  public int JJTRETURNSTATEMENT = 43;
  public int JJTWITHSTATEMENT = 44;
  public int JJTTHROWSTATEMENT = 45;
  public int JJTTRYSTATEMENT = 46;
  public int JJTCATCHCLAUSE = 47;
  public int JJTFINALLYCLAUSE = 48;
  public int JJTFUNCTIONDECLARATION = 49;
  public int JJTFORMALPARAMETERLIST = 50;
  public int JJTENDOFFILE = 51;
  public int JJTSKIPSTATEMENT = 52;
  public int JJTOBJECTLITERAL = 53;
  public int JJTARRAYLITERAL = 54;

  /**
   * Indexed by node id, so entry n must stay the name for the constant whose value is n. The
   * trailing comma after the last entry is legal in a Java array initializer and adds no element.
   */
  public String[] jjtNodeName = {
    "Literal",
    "Identifier",
    "RegularExpression",
    "void",
    "ThisReference",
    "CompositeReference",
    "Paren",
    "FunctionCallParameters",
    "PropertyValueReference",
    "PropertyIdentifierReference",
    "AllocationExpression",
    "Operator",
    "PostfixExpression",
    "UnaryExpression",
    "BinaryExpressionSequence",
    "AndExpressionSequence",
    "OrExpressionSequence",
    "ConditionalExpression",
    "AssignmentExpression",
    "ArrayAssignmentExpression",
    "ExpressionList",
    "Statement",
    "LabeledStatement",
    "StatementList",
    "Block",
    "VariableStatement",
    "VariableDeclarationList",
    "VariableDeclaration",
    "Initializer",
    "Sc",
    "SwitchStatement",
    "SwitchStatementBlock",
    "SwitchLabel",
    "IfStatement",
    "WhileStatement",
    "DoStatement",
    "ForStatement",
    "EmptyExpression",
    "ForVarStatement",
    "ForInStatement",
    "ForVarInStatement",
    "ContinueStatement",
    "BreakStatement",
    "ReturnStatement",
    "WithStatement",
    "ThrowStatement",
    "TryStatement",
    "CatchClause",
    "FinallyClause",
    "FunctionDeclaration",
    "FormalParameterList",
    "EndOfFile",
    "SkipStatement",
    "ObjectLiteral",
    "ArrayLiteral",
  };
}
