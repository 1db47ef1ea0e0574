package renvomex.autocutpaste.exit.model;

/**
 * One category the server lists; its name is what the category screen asks the server for.
 */
public class ServerCategory {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
