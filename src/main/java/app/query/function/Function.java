/*
 * Base for SQL function columns: each subclass gives a name and result type to the constructor and
 * supplies its arguments through getArguments. getArgument turns a raw argument into an Attribute,
 * and equals and hashCode compare name, result type, alias and arguments together.
 */
package app.query.function;

import query.Attribute;
import query.BaseColumn;
import query.Column;
import query.ColumnKind;
import util.Equality;

public abstract class Function<V> extends BaseColumn<V> {

    private final FunctionName name;

    /**
     * An index outside getArguments throws ArrayIndexOutOfBoundsException. A null argument becomes
     * a column named "null" with this function's result type, and any other non-Attribute becomes
     * a TypeOf of its runtime class; for SubstrFunction.of(col, 2, 5), index 1 yields a TypeOf for
     * Integer.
     */
    public Attribute<?> getArgument(int index){
        Object object=   getArguments()[index];
        if(object instanceof Attribute){

            return (Attribute<?>) object;
        }
        else if(object == null){

            return Column.of("null", type);
        }
        else {

            return new TypeOf<>(object.getClass());
        }

    }

    /** Placeholder attribute that only carries the type of a plain argument value. */
    private static class TypeOf<X> implements Attribute<X> {

        TypeOf(Class<X> type){
            this.type = type;
        }
        @Override
        public ColumnKind getColumnKind() {
            return ColumnKind.FUNCTION;
        }

        @Override
        public Attribute<X> getInnerAttribute() {
            return null;
        }

        private final Class<X> type;
        @Override
        public Class<X> getClassType() {
            return type;
        }

        /**
         * Empty name and no inner attribute, since only the type of the value is carried.
         */
        @Override
        public String getName() {
            return "";
        }
    }
    @Override
    public ColumnKind getColumnKind() {
        return ColumnKind.FUNCTION;
    }




    /**
     * Null until setAlias; it is part of equals and hashCode, so changing it while the function
     * sits in a hash-based collection breaks lookup.
     */
    private String alias;

    private final Class<V> type;

    public abstract Object[] getArguments();

    @Override
    public int hashCode() {
        return Equality.hashOf(getName(), getClassType(), getAlias(), getArguments());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof Function) {
            Function<?> that = (Function<?>) o;
            // Names are compared as strings, so the quoted flag of FunctionName does not affect
            // equality.
            return Equality.areEqual(this.getName(), that.getName()) &&
                    Equality.areEqual(this.getClassType(), that.getClassType())
                    &&  Equality.areEqual(this.getAlias(), that.getAlias())
                    &&  Equality.areEqual(this.getArguments(), that.getArguments()) ;
        }
        return false;
    }

    /**
     * A null functionName is accepted, and getName then returns null, as in EmptyFunction and
     * CompositeFunction.
     */
    public Function(String functionName, Class<V> type) {
        this.name = new FunctionName(functionName);
        this.type = type;

    }

    public static class FunctionName {

        private final  String name;
        private final  boolean quoted;
        public FunctionName(String val){
            this(val, false);
        }
        public FunctionName(String val, boolean quoted){

            this.name = val;
            this.quoted  = quoted;
        }

        public String getName2() {
            return name;
        }

        public boolean isQuoted() {
            return quoted;
        }

        @Override
        public String toString() {
            return name;
        }


    }

    public FunctionName getFunctionName() {
        return name;
    }

    @Override
    public String getName() {
        return name.toString();
    }


    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Class<V> getClassType() {
        return type;
    }

    /**
     * Returns this so the call can be chained.
     */
    @Override
    public Function<V> setAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
