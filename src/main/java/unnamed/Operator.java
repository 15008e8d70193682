package unnamed;

/**
 * Оператор разборщика выражений: знак, число операндов (1 или 2) и приоритет
 */
final class Operator
{
   private final ExpressionParser owner;
   private final String sign;
   private final int arity;
   /**
    * Lower priority binds looser: ParseNode splits at the lowest-priority binary operator first.
    */
   private final int priority;

   Operator(ExpressionParser owner, String sign, int arity, int priority)
   {
      this.owner = owner;
      this.sign = sign;
      this.arity = arity;
      this.priority = priority;
   }

   // знак
   final String getSign()
   {
      return sign;
   }

   // число операндов
   final int getArity()
   {
      return arity;
   }

   final int getPriority()
   {
      return priority;
   }
}
