/*
 * Holds a name with either an int id or a string id and order. toString returns Name, so printing
 * the item shows only its name.
 */
package DataModel;

public class SimpleItem {

    public String Name, IdString, Order;
    public int Id;

    /**
     * This constructor leaves IdString and Order null; the other one leaves Id at 0.
     */
    public SimpleItem(String name, int id) {
        this.Name = name;
        this.Id = id;
    }

    public SimpleItem(String name, String Id, String order) {
        this.Name = name;
        this.IdString = Id;
        this.Order = order;
    }

    @Override
    public String toString() {
        return Name;
    }
}
