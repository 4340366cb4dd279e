/*
 * Builds a greenDAO WHERE condition that tests the wrapped Property's column with the SQL REGEXP
 * operator, binding the pattern as a query parameter.
 */
package app.dao.consumption;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class RegexPropertyBuilder {

    private Property property;

    public RegexPropertyBuilder(Property property) {
        this.property = property;
    }

    public WhereCondition regex(String pattern) {
        return new WhereCondition.PropertyCondition(property, " REGEXP ?", pattern);
    }

}
