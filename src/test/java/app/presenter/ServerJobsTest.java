/*
 * Tests the presenter's REST calls end to end against a local ApiServer that the whole class
 * shares, and checks the sign-in session, token renewal, two-factor codes, favourites, visit logs
 * and lock records. Each test calls a method on JalriLixPresenter or TwoFactorPresenter. The
 * result comes back as a Node subclass posted on the application's event bus, and onNode collects
 * it into posted. await runs the main looper until a node of the requested subclass shows up, then
 * removes it, so each later await sees only newer nodes. Sign-in runs first wherever a call needs
 * a session, which leaves the token and customer id in SessionPrefs for the calls that follow.
 */
package app.presenter;

import static app.util.AppSession.SessionPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.api.model.CustomerIdRecord;
import com.jalrilix.android.api.model.EmailCheck;
import com.jalrilix.android.api.model.EmployeeSignin;
import com.jalrilix.android.api.model.PropertyFavorite;
import com.jalrilix.android.api.model.PropertyLocation;
import com.jalrilix.android.api.model.PropertySummary;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.VisitLog;
import com.jalrilix.android.api.model.VisitorSignin;

import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.event.BareNode;
import app.event.CompositeNode;
import app.event.EmptyNode;
import app.event.EntityNode;
import app.event.GroupNode;
import app.event.MetaNode;
import app.event.MixedNode;
import app.event.Node;
import app.event.StringNode;
import app.event.TextNode;
import app.event.TypedNode;
import app.twofa.TwoFA;
import app.twofa.TwoFAVerifyCode;
import server.ApiServer;

/**
 * The REST layer as the Application joins it, against the server stand-in in stubs/server
 * (seeded from stubs/server/seed.json), which the Application reaches through jalrilix.server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static ApiServer server;
    /**
     * Holds the nodes delivered to onNode, in arrival order. await takes out the entries it
     * matches, and settle followed by isEmpty shows that no extra node arrived.
     */
    private final List<Node> posted = new ArrayList<>();
    private JalriLixPresenter presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server bind any free port, and url() then reports the address it
        // actually got.
        server = ApiServer.start(0);
        // Set before the first test, so the property the Application reads is already in place
        // when any presenter call runs.
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so the address of a stopped server does not outlive this class.
        System.clearProperty("jalrilix.server");
        server.stop();
    }

    @Before
    public void listen() {
        ((JalriLixApplication) RuntimeEnvironment.getApplication()).getEventBus().register(this);
        presenter = JalriLixPresenter.getInstance();
    }

    @Subscribe
    public void onNode(Node node) {
        posted.add(node);
    }

    @Test
    public void visitorSignInStoresTokenAndCustomerId() throws Exception {
        TextNode node = signInVisitor("ana.visitor@example.com", "Visit0r!1");
        assertTrue(node.isEnabled());
        // The index tells a visitor sign-in (2) from an employee sign-in (1). The text carries the
        // customer id that the server's seeded data gives this account.
        assertEquals(2, node.getIndex());
        assertEquals("101", node.getText());
        assertEquals("101", SessionPrefs.getString("customerId"));
        assertNotNull(SessionPrefs.getToken());
    }

    @Test
    public void employeeSignInStoresTokenAndCustomerId() throws Exception {
        TextNode node = signInEmployee();
        assertTrue(node.isEnabled());
        assertEquals(1, node.getIndex());
        assertEquals("9001", SessionPrefs.getString("customerId"));
        assertNotNull(SessionPrefs.getToken());
    }

    @Test
    public void wrongPasswordPostsTheServersMessage() throws Exception {
        TextNode node = signInVisitor("ana.visitor@example.com", "not-her-password");
        // A refused sign-in still posts a TextNode, but it is disabled and its name carries the
        // server's error text unchanged.
        assertFalse(node.isEnabled());
        assertEquals("Invalid email or password.", node.getName());
    }

    @Test
    public void staleTokenIsRenewedAndTheCallRepeatedOnce() throws Exception {
        signInVisitor("ana.visitor@example.com", "Visit0r!1");
        // The session is marked as a visitor's and its token is swapped for one the server
        // rejects, so the next call meets an expired session.
        SessionPrefs.putString("userType", "visitor");
        SessionPrefs.setToken("stale-token");

        presenter.getLockCode("1201", new UnlockResponse());
        TypedNode node = await(TypedNode.class);
        assertTrue(node.isEnabled());
        assertTrue(node.getTyped().getCode().matches("\\d{6}"));
        // A token different from the stale one shows that the renewal stored a fresh token.
        assertNotEquals("stale-token", SessionPrefs.getToken());
        // settle pumps the looper a few more times. An empty list afterwards shows that only one
        // TypedNode was posted, so the call was repeated once rather than again and again.
        settle();
        assertTrue(posted.isEmpty());
    }

    @Test
    public void staleTokenWhoseRenewalIsRefusedReportsTheFailure() throws Exception {
        signInVisitor("ana.visitor@example.com", "Visit0r!1");
        SessionPrefs.putString("userType", "visitor");
        SessionPrefs.setToken("stale-token");
        // Changing the saved password makes the renewal sign-in fail, so the stale token cannot be
        // replaced.
        SessionPrefs.setSavedPassword("changed-elsewhere", false);

        presenter.getCommunities();
        // The failure surfaces as a disabled GroupNode, the same node type a successful
        // getCommunities would post.
        assertFalse(await(GroupNode.class).isEnabled());
    }

    @Test
    public void emailCheckThenTwoFactorCodeSentAndVerified() throws Exception {
        EmailCheck bad = new EmailCheck();
        bad.setEmail("not-an-address");
        presenter.checkEmail(bad);
        // A malformed address is refused with the server's message before any two-factor step.
        assertEquals("Enter a valid email address.", await(EntityNode.class).getName());
        EmailCheck good = new EmailCheck();
        good.setEmail("new.visitor@example.com");
        presenter.checkEmail(good);
        assertTrue(await(EntityNode.class).isEnabled());

        TwoFA request = new TwoFA();
        request.setPhone("5125550199");
        TwoFactorPresenter.getInstance().getTwoFa(request);
        // The secret issued for this phone comes back inside the CompositeNode's handler and must
        // be sent back with the code.
        String secret = await(CompositeNode.class).getHandler().getSecret();
        // Reads the code the server recorded as sent to this phone number.
        String code = server.sent("5125550199");
        // Changes only the sixth digit, wrapping 9 to 0, so the code differs by exactly one digit.
        // For example 482915 becomes 482916, and 482919 becomes 482910.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
        // The wrong code goes first; the real code still verifying afterwards shows that a failed
        // attempt does not use up the secret.
        assertFalse(verify(secret, wrong).isVerified());
        assertTrue(verify(secret, code).isVerified());
    }

    @Test
    public void nearbyPropertiesAndFavouriteAddRemove() throws Exception {
        signInVisitor("ben.visitor@example.com", "Visit0r!2");
        PropertyLocation here = new PropertyLocation();
        here.setLatitude("30.2711");
        here.setLongitude("-97.7437");
        here.setDistance("5");
        presenter.getNearbyProperties(false, here);
        // List equality also checks order, so the three nearby properties must come back as 1201,
        // 1202, 1203.
        assertEquals(List.of("1201", "1202", "1203"), ids(await(MixedNode.class).getEntries()));

        PropertyFavorite favorite = new PropertyFavorite();
        favorite.setCustomerId("102");
        favorite.setPropertyId(1202);
        presenter.updatePropertyFavStatus(true, favorite);
        assertTrue(await(MixedNode.class).isEnabled());
        // An empty record is passed, yet the list holds the property just favourited, so the
        // lookup follows the signed-in session.
        presenter.getFavouriteProperties(new CustomerIdRecord());
        List<PropertySummary> favourites = await(MixedNode.class).getEntries();
        assertEquals(List.of("1202"), ids(favourites));
        // The returned summary also carries the favourite flag, not only its membership in the
        // list.
        assertTrue(favourites.get(0).isFavorite());

        presenter.updatePropertyFavStatus(false, favorite);
        assertTrue(await(MixedNode.class).isEnabled());
        presenter.getFavouriteProperties(new CustomerIdRecord());
        // Removing the only favourite leaves an empty list rather than a failure node.
        assertTrue(await(MixedNode.class).getEntries().isEmpty());
    }

    @Test
    public void codeThenVisitLoggedUpdatedAndListed() throws Exception {
        signInVisitor("ana.visitor@example.com", "Visit0r!1");
        // A lock code is fetched for the property before its visit is logged.
        presenter.getLockCode("2301", new UnlockResponse());
        assertTrue(await(TypedNode.class).getTyped().getCode().matches("\\d{6}"));

        VisitLog visit = new VisitLog();
        visit.setPropertyId("2301");
        visit.setRemarks("toured the kitchen");
        presenter.logVisit(visit);
        // The StringNode's value is the id of the new visit, and the update call below addresses
        // the visit by this id.
        String visitId = await(StringNode.class).getValue();
        assertNotNull(visitId);
        VisitLog update = new VisitLog();
        update.setVisitStatusId("2");
        presenter.updateVisitLog(visitId, update);
        assertTrue(await(StringNode.class).isEnabled());

        presenter.getVisitedProperties(new CustomerIdRecord());
        // Only membership is checked, so other visited properties in the list do not fail the
        // test.
        assertTrue(ids(await(MixedNode.class).getEntries()).contains("2301"));
    }

    @Test
    public void staffSavesThenInstallsALock() throws Exception {
        signInEmployee();
        JsonObject lock = new JsonObject();
        lock.addProperty("lockSerialNumber", "LK3000777");
        lock.addProperty("lockManufacturer", "Lockly");
        presenter.saveLock("1203", lock);
        BareNode saved = await(BareNode.class);
        // getExtra("error") is compared through String.valueOf, so the check passes whether the
        // extra is a Boolean or the text false.
        assertEquals("Lock saved.", saved.getName());
        assertEquals("false", String.valueOf(saved.getExtra("error")));
        presenter.getLockLiveDetails("1203");
        // Saving the lock record does not install it, so live details still report no lock at this
        // property.
        assertEquals("No lock is installed at this property.", await(MetaNode.class).getName());

        JsonObject install = new JsonObject();
        install.addProperty("payload", "lockly");
        presenter.installLock("1203", install);
        assertTrue(await(EmptyNode.class).isEnabled());
        presenter.getLockLiveDetails("1203");
        // Once installed, live details carry lock metadata that reports the lock as locked.
        assertTrue(await(MetaNode.class).getMeta().isLocked());

        // The same serial is saved for a second property. The server refuses it and names the
        // property the lock is already attached to, with the error extra set to true.
        presenter.saveLock("1201", lock);
        BareNode refused = await(BareNode.class);
        assertEquals("Lock LK3000777 is attached to property 1203.", refused.getName());
        assertEquals("true", String.valueOf(refused.getExtra("error")));
    }

    /**
     * Returns the sign-in TextNode for both outcomes, so callers can assert success or the refusal
     * message.
     */
    private TextNode signInVisitor(String email, String password) throws InterruptedException {
        VisitorSignin signin = new VisitorSignin();
        signin.setEmail(email);
        signin.setPassword(password);
        presenter.signInVisitor(signin);
        return await(TextNode.class);
    }

    private TextNode signInEmployee() throws InterruptedException {
        EmployeeSignin signin = new EmployeeSignin();
        signin.setUsername("sam.staff");
        signin.setPassword("Staff!001");
        presenter.signInEmployee(signin);
        return await(TextNode.class);
    }

    private TwoFAVerifyCode verify(String secret, String code) throws InterruptedException {
        TwoFAVerifyCode request = new TwoFAVerifyCode();
        request.setSecret(secret);
        request.setCode(code);
        TwoFactorPresenter.getInstance().verifyCode(request);
        // The verification result arrives as the CompositeNode's callback, a TwoFAVerifyCode whose
        // isVerified gives the outcome.
        return await(CompositeNode.class).getCallback();
    }

    /**
     * Keeps the server's order, so callers can compare the ids against an ordered list.
     */
    private static List<String> ids(List<PropertySummary> properties) {
        List<String> ids = new ArrayList<>();
        for (PropertySummary p : properties) ids.add(p.getPropertyId());
        return ids;
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until a node of the type is posted. */
    private <T extends Node> T await(Class<T> type) throws InterruptedException {
        // Makes up to 500 rounds with a 20 ms sleep each, about ten seconds in all, before the
        // test fails. Each round first idles the main looper so that delivered callbacks post
        // their nodes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Node node : posted) {
                if (type.isInstance(node)) {
                    // Removing the node and returning at once ends the loop, so the list is not
                    // iterated after it changes, and each node can be matched only once.
                    posted.remove(node);
                    return type.cast(node);
                }
            }
            // The sleep gives the server time to answer before the next idle.
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " was posted");
    }

    private void settle() throws InterruptedException {
        // Ten rounds of sleeping and then idling, about 200 ms in all, give a late response time
        // to be delivered and posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
