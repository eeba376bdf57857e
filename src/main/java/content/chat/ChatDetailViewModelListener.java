/*
 * Callbacks ChatDetailViewModel makes to its screen for session loads, new messages, deletion and
 * block changes.
 */
package content.chat;

public interface ChatDetailViewModelListener
{
    void chatSessionLoaded(Object data,int pos,boolean isReachedFirstMessage);
    void chatSessionReceivedMessage(Object data,String notifEnum);
    void chatSessionDeleted();
    void userBlocked(Object data);
    void userUnblocked(Object data);



}
