package unnamed;

import java.util.Hashtable;

/**
 * Разборщик математических выражений
 */
public final class ExpressionParser
{
   private static Operator[] operators = null;

   // Корень дерева разбора
   private ParseNode currentNode = null;

   // Разбираемое выражение
   private String expression = null;

   // Таблица значений переменных
   private Hashtable variables = new Hashtable();

   /**
    * Создать разборщик выражений
    */
   public ExpressionParser()
   {
      if (operators == null)
      {
         // Создание списка поддерживаемых операторов
         operators = new Operator[25];
         operators[0] = new Operator(this, "+", 2, 0);
         operators[1] = new Operator(this, "-", 2, 0);
         operators[2] = new Operator(this, "*", 2, 10);
         operators[3] = new Operator(this, "/", 2, 10);
         operators[4] = new Operator(this, "^", 2, 10);
         operators[5] = new Operator(this, "%", 2, 10);
         operators[6] = new Operator(this, "&", 2, 0);
         operators[7] = new Operator(this, "|", 2, 0);
         operators[8] = new Operator(this, "cos", 1, 20);
         operators[9] = new Operator(this, "sin", 1, 20);
         operators[10] = new Operator(this, "tan", 1, 20);
         operators[11] = new Operator(this, "acos", 1, 20);
         operators[12] = new Operator(this, "asin", 1, 20);
         operators[13] = new Operator(this, "atan", 1, 20);
         operators[14] = new Operator(this, "sqrt", 1, 20);
         operators[15] = new Operator(this, "sqr", 1, 20);
         operators[16] = new Operator(this, "log", 1, 20);
         operators[17] = new Operator(this, "min", 2, 0);
         operators[18] = new Operator(this, "max", 2, 0);
         operators[19] = new Operator(this, "exp", 1, 20);
         operators[20] = new Operator(this, "floor", 1, 20);
         operators[21] = new Operator(this, "ceil", 1, 20);
         operators[22] = new Operator(this, "abs", 1, 20);
         operators[23] = new Operator(this, "neg", 1, 20);
         operators[24] = new Operator(this, "rnd", 1, 20);
      }
   }

   /**
    * Установить разбираемое выражение
    * @param s текст выражения
    */
   public final void setExpression(String s)
   {
      expression = s;
   }

   /**
    * Вычислить значение
    * @return результат вычисления выражения
    */
   public final Double evaluate()
   {
      // With no expression set there is nothing to parse, so null is returned before a ParseNode
      // is built.
      if (expression == null)
         return null;

      try
      {
         // Разбираем выражение
         currentNode = new ParseNode(this, expression);

         // Вычисляем выражение
         return evaluateNode(currentNode);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // Нет результата
      return null;
   }

   /**
    * Вычислить значение узла
    * @param node узел
    * @return результат вычисления значения узла
    */
   private static Double evaluateNode(ParseNode node)
   {
      // Only nodes holding an operator and at least one child are evaluated here; any other node
      // returns whatever it already stored in its value field.
      if ((node.operator != null) &&
          ((node.left != null) || (node.right != null)))
      {
         if (node.operator.getArity() == 1)
         {
            // Обработка унарного оператора
            Operator op = node.operator;
            // A null operand reaches applyOperator unchanged and fails there on doubleValue();
            // evaluate() catches that and returns null.
            Double value = evaluateNode(node.left);

            // Определить и запомнить вычисленное значение
            node.value = applyOperator(op, value, null);
         }
         else if (node.operator.getArity() == 2)
         {
            // Обработка бинарного оператора
            Operator op = node.operator;
            Double value1 = evaluateNode(node.left);
            Double value2 = evaluateNode(node.right);

            // Определить и запомнить вычисленное значение
            node.value = applyOperator(op, value1, value2);
         }
      }

      // Вернем вычисленное значение
      return node.value;
   }

   /**
    * Применение оператора
    * @param op оператор
    * @param value1 операнд вычисляемой операции
    * @param value2 операнд вычисляемой операции
    * @return результат вычисления выражения
    */
   private static Double applyOperator(Operator op, Double value1, Double value2)
   {
      String sign = op.getSign();
      Double result = null;

      // Signs are matched as exact strings; "^", "acos", "asin", "atan", "log", "exp" and "rnd"
      // have no branch here and yield null.
      if ("+".equals(sign))
         result = new Double(value1.doubleValue() + value2.doubleValue());
      else if ("-".equals(sign))
         result = new Double(value1.doubleValue() - value2.doubleValue());
      else if ("*".equals(sign))
         result = new Double(value1.doubleValue() * value2.doubleValue());
      else if ("/".equals(sign))
         result = new Double(value1.doubleValue() / value2.doubleValue());
      else if ("%".equals(sign))
         result = new Double(value1.doubleValue() % value2.doubleValue());
      else if ("&".equals(sign))
         result = new Double((long) value1.doubleValue() & (long) value2.doubleValue());
      else if ("|".equals(sign))
         result = new Double((long) value1.doubleValue() | (long) value2.doubleValue());
      else if ("cos".equals(sign))
         result = new Double(Math.cos(value1.doubleValue()));
      else if ("sin".equals(sign))
         result = new Double(Math.sin(value1.doubleValue()));
      else if ("tan".equals(sign))
         result = new Double(Math.tan(value1.doubleValue()));
      else if ("sqr".equals(sign))
         result = new Double(value1.doubleValue() * value1.doubleValue());
      else if ("sqrt".equals(sign))
         result = new Double(Math.sqrt(value1.doubleValue()));
      else if ("min".equals(sign))
         result = new Double(Math.min(value1.doubleValue(), value2.doubleValue()));
      else if ("max".equals(sign))
         result = new Double(Math.max(value1.doubleValue(), value2.doubleValue()));
      else if ("floor".equals(sign))
         result = new Double(Math.floor(value1.doubleValue()));
      else if ("ceil".equals(sign))
         result = new Double(Math.ceil(value1.doubleValue()));
      else if ("abs".equals(sign))
         result = new Double(Math.abs(value1.doubleValue()));
      else if ("neg".equals(sign))
         result = new Double(-value1.doubleValue());

      // Вернем результат вычисления
      return result;
   }

   /**
    * Вернуть значение, связанное с ключем
    * @param s ключ
    * @return связанное значение
    */
   private Double resolveValue(String s)
   {
      // Нет ключа
      if (s == null)
         return null;

      // Numeric text wins over a variable of the same name: "2.5" gives 2.5 even if the variables
      // table has a "2.5" key.
      try
      {
         // Попытаемся преобразовать ключ в число
         return new Double(Double.parseDouble(s));
      }
      catch (Exception e)
      {
         // Ключ не число - берем значение переменной
         return (Double)variables.get(s);
      }
   }

   protected static Operator[] getOperators() {
      return operators;
   }

   static Double resolveValueOf(ExpressionParser parser, String key) {
      return parser.resolveValue(key);
   }
}
