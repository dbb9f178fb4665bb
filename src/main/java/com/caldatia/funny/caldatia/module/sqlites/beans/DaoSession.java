/*
 * Holds the LoginAccountDao for one session, built from the config that DaoMaster registered. The
 * config is cloned so that this session's identity scope, of the type given, belongs to it alone.
 */
package com.caldatia.funny.caldatia.module.sqlites.beans;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig loginAccountDaoConfig;

    private final LoginAccountDao loginAccountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the DAO class was never registered, get returns null and this line throws.
        loginAccountDaoConfig = daoConfigMap.get(LoginAccountDao.class).clone();
        loginAccountDaoConfig.initIdentityScope(type);

        loginAccountDao = new LoginAccountDao(loginAccountDaoConfig, this);

        registerDao(LoginAccount.class, loginAccountDao);
    }
    
    public void clear() {
        // Empties this session's cache of loaded LoginAccount objects; the table itself is
        // untouched.
        loginAccountDaoConfig.clearIdentityScope();
    }

    public LoginAccountDao getLoginAccountDao() {
        return loginAccountDao;
    }

}
