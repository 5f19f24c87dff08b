/*
 * Holds one category's statistics as a value: a category number, a group number, a user total and
 * two per-user URL statistics, all set in the constructor and read through getters.
 */
package ru.galrenex.galtel.recognition.banners;

public class Category
{
    private long CatNum;
    private long GroupNum;
    private long UsersTotal;
    private double AverageUrlsByUser;
    private double SDUrlsByUser;
    
    /**
     * Arguments are stored as given with no checks, and there are no setters, so a Category never
     * changes after construction.
     */
    public Category(long CatNum, long GroupNum, long UsersTotal,
                    double AverageUrlsByUser, double SDUrlsByUser) 
    {
        this.CatNum = CatNum;
        this.GroupNum = GroupNum;
        this.UsersTotal = UsersTotal;
        this.AverageUrlsByUser = AverageUrlsByUser;
        this.SDUrlsByUser = SDUrlsByUser;
    }

    public long getCatNum() {
        return CatNum;
    }

    public long getGroupNum() {
        return GroupNum;
    }

    public long getUsersTotal() {
        return UsersTotal;
    }

    public double getAverageUrlsByUser() {
        return AverageUrlsByUser;
    }

    public double getSDUrlsByUser() {
        return SDUrlsByUser;
    }
    
}
