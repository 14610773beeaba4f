package common;

import entity.Brand;
import entity.Site;
import entity.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Holds the logged-in user, the brand list and the group's rights in static fields, so every
 * screen reads the same session.
 */
public class LoginInfo {

    private static EntityManagerFactory factory;
    private static User user;
    private static List<Brand> brandList = new ArrayList<Brand>();
    private static List<String> rightList = new ArrayList<String>();

    /**
     * Checks the user code and password against the user table and, when they
     * match an active user, keeps the user, the brands and the group's rights.
     * Returns the reason of a refusal, or null when the user is logged in.
     */
    public static String login(String userCode, String password) {
        if (userCode == null || userCode.isEmpty()) {
            return "User Code is required.";
        } else if (password == null || password.isEmpty()) {
            return "Password is required.";
        }

        // kept open, so that the persistence unit stays deployed and the screens share the session of the user
        factory = Persistence.createEntityManagerFactory("PU");
        EntityManager entityManager = factory.createEntityManager();
        try {
            // The user code is the primary key of User, so an unknown code gives null here and is
            // refused with the same message as a wrong password.
            User loginUser = entityManager.find(User.class, userCode);
            if (loginUser == null || !password.equals(loginUser.getPassword())) {
                return "Invalid user code or password.";
            } else if (loginUser.getStatus() != 'A') {
                return "User is inactive.";
            }

            brandList = entityManager.createQuery("SELECT b FROM Brand b ORDER BY b.brandName").getResultList();
            rightList = entityManager.createNativeQuery("SELECT RightName FROM usergroupright WHERE GroupCode = ?")
                    .setParameter(1, loginUser.getGroupCode().getGroupCode()).getResultList();
            // The user is assigned only after both queries succeed, so a failing query leaves the
            // previous user in place.
            user = loginUser;
            return null;
        } finally {
            entityManager.close();
        }
    }

    public static EntityManagerFactory getFactory() {
        return factory;
    }

    public static User getUser() {
        return user;
    }

    public static Site getSite() {
        return user != null ? user.getSiteCode() : null;
    }

    public static List<Brand> getBrandList() {
        return brandList;
    }

    public static boolean hasRights(String right) {
        // False while no user is logged in; right names must match exactly, case included.
        return user != null && rightList.contains(right);
    }
}
