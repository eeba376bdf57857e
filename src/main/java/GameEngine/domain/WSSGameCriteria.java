/*
 * Holds a game type string and a category and subcategory id.
 */
package GameEngine.domain;

public class WSSGameCriteria {

    public String gameType;
    public int categoryId;
    public int subCategoryId;
}
