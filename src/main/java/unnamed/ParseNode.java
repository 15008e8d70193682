package unnamed;

/**
 * Узел дерева разбора. Конструктор разбирает текст выражения целиком: бинарный оператор с
 * наименьшим приоритетом вне скобок (при равных - самый правый) делит текст на два операнда;
 * иначе унарный оператор в начале (ведущий "-" - это neg); иначе лист - число или переменная.
 * Ошибка разбора - IllegalArgumentException.
 */
final class ParseNode
{
   // Оператор узла, null у листа
   Operator operator = null;

   // Левый (или единственный) операнд
   ParseNode left = null;

   // Правый операнд
   ParseNode right = null;

   // Значение узла
   Double value = null;

   ParseNode(ExpressionParser owner, String text)
   {
      // Brackets around the whole text go first, so (1+2) parses as 1+2.
      String s = stripBrackets(text.trim());
      if (s.length() == 0)
         throw new IllegalArgumentException("empty operand");

      Operator[] operators = ExpressionParser.getOperators();

      // Бинарный оператор вне скобок
      Operator best = null;
      int bestPos = -1;
      int depth = 0;
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         if (c == '(')
            depth++;
         else if (c == ')')
         {
            if (--depth < 0)
               throw new IllegalArgumentException("unbalanced brackets");
         }
         else if (depth == 0)
         {
            Operator op = binaryAt(operators, s, i);
            if (op != null)
            {
               // With <= a later operator of equal priority wins, so 8-3-2 splits at the last "-"
               // and means (8-3)-2.
               if (best == null || op.getPriority() <= best.getPriority())
               {
                  best = op;
                  bestPos = i;
               }
               // Skips the rest of a multi-character sign so its inner characters are not matched
               // again.
               i += op.getSign().length() - 1;
            }
         }
      }
      if (depth != 0)
         throw new IllegalArgumentException("unbalanced brackets");

      if (best != null)
      {
         operator = best;
         left = new ParseNode(owner, s.substring(0, bestPos));
         right = new ParseNode(owner, s.substring(bestPos + best.getSign().length()));
         return;
      }

      // Унарный оператор в начале
      Operator unary = null;
      for (int i = 0; i < operators.length; i++)
      {
         String sign = operators[i].getSign();
         // A letter right after a word sign means a longer name, not this operator; of the
         // matching signs the longest wins.
         if (operators[i].getArity() == 1 && s.startsWith(sign) &&
             !(s.length() > sign.length() && isLetter(s.charAt(sign.length()))) &&
             (unary == null || sign.length() > unary.getSign().length()))
            unary = operators[i];
      }
      if (unary != null)
      {
         operator = unary;
         left = new ParseNode(owner, s.substring(unary.getSign().length()));
         return;
      }
      // A leading "-" that no unary operator takes becomes neg applied to the whole rest.
      if (s.charAt(0) == '-')
      {
         for (int i = 0; i < operators.length; i++)
            if ("neg".equals(operators[i].getSign()))
               operator = operators[i];
         left = new ParseNode(owner, s.substring(1));
         return;
      }

      // Лист
      value = ExpressionParser.resolveValueOf(owner, s);
      if (value == null)
         throw new IllegalArgumentException("unknown value " + s);
   }

   /**
    * Снять скобки, охватывающие всё выражение
    */
   private static String stripBrackets(String s)
   {
      // Stops when the first "(" closes before the end, so (1)+(2) keeps its brackets.
      while (s.length() > 1 && s.charAt(0) == '(')
      {
         int depth = 0;
         int i = 0;
         for (; i < s.length(); i++)
         {
            if (s.charAt(i) == '(')
               depth++;
            else if (s.charAt(i) == ')' && --depth == 0)
               break;
         }
         if (i != s.length() - 1)
            break;
         s = s.substring(1, i).trim();
      }
      return s;
   }

   /**
    * Бинарный оператор, знак которого стоит в позиции pos, или null
    */
   private static Operator binaryAt(Operator[] operators, String s, int pos)
   {
      Operator found = null;
      for (int i = 0; i < operators.length; i++)
      {
         String sign = operators[i].getSign();
         if (operators[i].getArity() != 2 || !s.startsWith(sign, pos))
            continue;
         // A word sign counts only when it is not part of a longer word on either side.
         if (isLetter(sign.charAt(0)) &&
             ((pos > 0 && isLetter(s.charAt(pos - 1))) ||
              (pos + sign.length() < s.length() && isLetter(s.charAt(pos + sign.length())))))
            continue;
         if (found == null || sign.length() > found.getSign().length())
            found = operators[i];
      }
      // A "+" or "-" that belongs to an operand is not a place to split.
      if (found != null && ("-".equals(found.getSign()) || "+".equals(found.getSign())) && isSignOf(s, pos))
         return null;
      return found;
   }

   /**
    * Знак в позиции pos относится к операнду: в начале, после оператора или "(",
    * или это знак порядка числа (1.5E-3)
    */
   private static boolean isSignOf(String s, int pos)
   {
      int j = pos - 1;
      while (j >= 0 && s.charAt(j) == ' ')
         j--;
      if (j < 0)
         return true;
      char prev = s.charAt(j);
      if ("+-*/^%&|(".indexOf(prev) >= 0)
         return true;
      // An e or E right before the sign and right after a digit or point marks an exponent.
      if ((prev == 'e' || prev == 'E') && j == pos - 1 && j > 0 &&
          (Character.isDigit(s.charAt(j - 1)) || s.charAt(j - 1) == '.'))
         return true;
      if (isLetter(prev))
      {
         // после унарного или бинарного оператора-слова (sqrt -4, 2 max -3)
         int start = j;
         // Collects the whole word before the sign; only a known operator sign makes the sign
         // belong to the operand.
         while (start > 0 && isLetter(s.charAt(start - 1)))
            start--;
         String word = s.substring(start, j + 1);
         Operator[] operators = ExpressionParser.getOperators();
         for (int i = 0; i < operators.length; i++)
            if (operators[i].getSign().equals(word))
               return true;
      }
      return false;
   }

   private static boolean isLetter(char c)
   {
      return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
   }
}
