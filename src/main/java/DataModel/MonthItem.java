/*
 * Pairs an ID with a NAME. toString returns NAME, so adapters that call toString display the name.
 */
package DataModel;

public class MonthItem {
    public String NAME;
    public String ID;
    public MonthItem(String ID, String NAME) {
       this.NAME = NAME;
        this.ID = ID;
    }

    @Override
    public String toString() {
        return this.NAME;
    }
}
