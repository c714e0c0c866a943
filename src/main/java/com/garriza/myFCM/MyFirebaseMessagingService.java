/*
 * Receives Firebase Cloud Messaging data messages that describe a book, then either records a
 * pending page update or creates or updates the local book, and decides whether to post a
 * notification. onMessageReceived turns the data map into a JSONObject and passes it to
 * handleDataMessage. handleDataMessage first calls isPageUpdateAvailable, which resets and sets
 * the isBookPresent and isBookAlreadyVisible flags and pageCount; the branches after it read those
 * values, so it must run first. When an update is found, or when a book that is not yet visible
 * has saved pages, handleNotification parses the title, message and badge count and shows a
 * notification that opens MainActivity.
 */
package com.garriza.myFCM;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garriza.manager.JSONParser;
import com.garriza.model.FCM_Notification;
import com.garriza.model.MyBook;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Static, so the value last written by isPageUpdateAvailable or handleDataMessage is shared
     * across service instances and messages.
     */
    static int pageCount;
    static ArrayList<Integer> id_of_book_for_update = new ArrayList<Integer>();
    /**
     * Reset to false at the start of each data message and set only when a known, not-yet-visible
     * book has at least one saved page.
     */
    private static boolean canVisibleNotification;
    private static boolean isBookAlreadyVisible;
    private NotificationUtils notificationUtils;
    /**
     * Result of the latest isPageUpdateAvailable call; true only when the matching local book
     * needs no page update.
     */
    private boolean isBookPresent = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // A message with an empty data map is only logged; a notification-only payload is not
        // handled here.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload is: " + remoteMessage.getData().toString());

            try {
                Map<String, String> data = remoteMessage.getData();
                // Any failure while building or handling the JSON is logged, and the message is
                // dropped.
                JSONObject json = new JSONObject(data);
                handleDataMessage(json);
                Log.e(TAG, "Json Data: succesfully Received");
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * this method is used to show a notification built from the data received on FCM
     *
     * @param object json containing notification data
     */
    private void handleNotification(JSONObject object) {
        Log.e(TAG, "Notificationallowed to show");


        try {
            FCM_Notification fcm_notification = JSONParser.parseNotification(object);

            Log.e("notification", "entered");

            String title = fcm_notification.getTitle();
            String message = fcm_notification.getMessage();
            int NoOfNotification = fcm_notification.getBadge_count();
            Log.e("notificationNUmber", ":" + NoOfNotification);
            // The badge is set before the notification is built, so a parse failure above skips
            // both.
            NotificationUtils.setBadge(getApplicationContext(), NoOfNotification);

            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            // Tapping the notification opens MainActivity with POSITION set to 2.
            resultIntent.putExtra(MainActivity.POSITION, 2);
            showNotificationMessage(getApplicationContext(), title, message, null, resultIntent);

        } catch (Exception ex) {
            Log.e(TAG, "Notification Exception: " + ex.getMessage());
        }
    }


    /**
     * This method is used to save data of book and then create book through json if available
     * @param json json containing data of book
     */
    private void handleDataMessage(JSONObject json) {

        try {
            // All three keys are required; a missing one throws JSONException, which is caught
            // below, and nothing is saved or shown.
            long bookId = json.getLong("id");
            long parentId = json.getLong("parent_book_id");
            int newPageCount = json.getInt("page_count");
            canVisibleNotification = false;
            // For example, a local book with 10 pages and a server page_count of 12 gives true and
            // records 10 as the pages to create; with 12 pages locally it gives false and marks
            // the book present.
            boolean isUpdateAvailable = isPageUpdateAvailable(parentId, bookId, newPageCount);
            ArrayList<MyBook> myFreeBooks = JSONParser.setMyFreeBookObjects(json);
            MyBook myFreeBook = JSONParser.setMyFreeBookObject(json);

            if (myFreeBook != null) {
                // An update is only recorded in SingletonClass and saved as JSON; it is not
                // written to the database here.
                if (isUpdateAvailable) {
                    int bookIdForUpdate = json.getInt("id");
                    SingletonClass.getInstance().setUpdateStatus(SingletonClass.UpdateStatus.AVAILABLE);
                    SingletonClass.getInstance().setBook_id_for_update(bookId);
                    SingletonClass.getInstance().setMyFreeBook(myFreeBook);
                    SingletonClass.saveTestBookUpdate(MyFirebaseMessagingService.this, bookIdForUpdate, json.toString());
                } else if (!isBookPresent) {
                    SingletonClass.getInstance().setUpdateStatus(SingletonClass.UpdateStatus.NONE);
                    DBService.actionCreateOrUpdateBook(this, myFreeBooks);
                }

                // Notifies about a book without an update only when it is not already visible and
                // has at least one page saved under its parent id.
                if (!isUpdateAvailable && !isBookAlreadyVisible) {
                    pageCount = DBSource.getSavedPageCountForSpecificBook(getApplicationContext(), myFreeBook.getBook().getParentId());
                    if (pageCount >= 1)
                        canVisibleNotification = true;
                }
            }
            if (isUpdateAvailable || canVisibleNotification)
                handleNotification(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String imageUrl, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes the
        // tap start MainActivity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, imageUrl, intent);
    }

    /**
     * this method is used to check for page update on comparing server page count
     * and local page count
     * @param parentId parentId of book
     * @param bookId bookId
     * @param serverPageCount page count received from server
     * @return true if page count is more than local page count
     */
    public boolean isPageUpdateAvailable(Long parentId, Long bookId, int serverPageCount) {
        long bookIdValue = bookId;
        long parentIdValue = parentId;
        DBSource dbSource = new DBSource();
        ArrayList<MyBook> myLocalBooks = dbSource.getALLBooks(this);
        isBookPresent = false;
        isBookAlreadyVisible = false;

        // With no local book list the method reports no update and leaves both flags false, so
        // handleDataMessage goes on to create the book.
        if (myLocalBooks == null)
            return false;

        for (int i = 0; i < myLocalBooks.size(); i++) {
            // Books with parent id 0 are skipped; only a match on both parent id and book id
            // counts.
            if (myLocalBooks.get(i).getBook().getParentId() != 0L) {
                if (myLocalBooks.get(i).getBook().getParentId() == parentIdValue && myLocalBooks.get(i).getBook().getId() == bookIdValue) {
                    isBookPresent = true;
                    if (myLocalBooks.get(i).isVisible() == 1)
                        isBookAlreadyVisible = true;
                    // An update exists only when the server has strictly more pages; the book is
                    // then treated as not present.
                    if (myLocalBooks.get(i).getBook().getTotalPages() < serverPageCount) {
                        isBookPresent = false;

                        /*page_to_be_created holds the local page count of the book*/
                        SingletonClass.getInstance().setPage_to_be_created(myLocalBooks.get(i).getBook().getTotalPages());
                        pageCount = SingletonClass.getInstance().getPage_to_be_created();
                        return true;
                    }
                    // Stops at the first match, so later books cannot reset isBookPresent.
                    break;
                } else {
                    isBookPresent = false;
                }
            }
        }

        return false;
    }

}
