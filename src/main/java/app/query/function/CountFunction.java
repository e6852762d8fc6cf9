/*
 * Builds a "count" function with an Integer result; of(t) stores a class, and getArguments then
 * returns that class as the only argument.
 */
package app.query.function;

public class CountFunction extends Function<Integer> {


    private io.requery.meta.Attribute<?,?>[] values;

    private Class<?> valueClass;
    private CountFunction(Class<?> t) {
        super("count", Integer.class);
        this.valueClass = t;
    }

    @Override
    public Object[] getArguments() {
     if(valueClass != null){
         return new Object[]{valueClass};
     }
     else {
         return values;
     }
    }

    public static CountFunction of(Class<?> t){
        return new CountFunction(t);
    }

}
