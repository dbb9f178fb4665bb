/*
 * Holds one stored row of the LoginAccount table: a database id, a user id and three text columns.
 */
package com.caldatia.funny.caldatia.module.sqlites.beans;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * A login account kept on the device, found again by its user id. The tag lists (hobbies, my type,
 * the type I like) are stored as comma-joined text.
 */
@Entity
public class LoginAccount {

    /**
     * Null until the row is inserted; the database then assigns the next id.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * A second row with the same userId breaks the unique constraint, so inserting it fails.
     */
    @Unique
    private int userId;

    private String hobbyList;

    private String myTypeList;

    private String otherTypeList;

    /**
     * Sets every column at once, including the id. The no-argument constructor instead leaves id
     * and the text columns null and userId 0, for the setters to fill.
     */
    public LoginAccount(Long id, int userId, String hobbyList, String myTypeList,
            String otherTypeList) {
        this.id = id;
        this.userId = userId;
        this.hobbyList = hobbyList;
        this.myTypeList = myTypeList;
        this.otherTypeList = otherTypeList;
    }

    public LoginAccount() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHobbyList() {
        return this.hobbyList;
    }

    public void setHobbyList(String hobbyList) {
        this.hobbyList = hobbyList;
    }

    public String getMyTypeList() {
        return this.myTypeList;
    }

    public void setMyTypeList(String myTypeList) {
        this.myTypeList = myTypeList;
    }

    public String getOtherTypeList() {
        return this.otherTypeList;
    }

    public void setOtherTypeList(String otherTypeList) {
        this.otherTypeList = otherTypeList;
    }
}
