/*
 * Shows the game's modal popups and a queue of timed banner messages on whichever screen
 * Statics.LayoutOnTop currently holds, through one shared instance. ShowPopupMessage picks a
 * layout by message type and wires the caller's click listener to its buttons. Before doing so, it
 * fades out earlier popups with a disappear animation and sound. The close methods animate a given
 * popup out and dismiss it when the animation ends. ShowSlidingMessage appends to messageQueue,
 * and showSlidingMessageFromQueue and CloseSlidingMessagePane alternate to show each banner,
 * schedule its auto-close and move on to the next. Most view work is posted to the top screen's
 * Handler, so those posts run in the order they were made.
 */
package wordsearch;

import Api.WSApi;

import DataModel.Message;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import java.util.Vector;

public class MessageUtility
{
    /**
     * The banner popup currently or last shown by the queue; CloseSlidingMessagePane dismisses
     * whatever this holds when its posted run executes.
     */
    private PopupWindow popupMessage;
    private PopupWindow popupNoNetworkWindow;
    /**
     * Shared by message types 3, 4 and 24, so each new popup of these types replaces the reference
     * to the previous one. ClosePopupMessagePane and the watch-video close button act on whatever
     * it holds at that moment.
     */
    private PopupWindow popupWindow;
    /**
     * Holds only type 5 popups, which ShowPopupMessage never closes on its own;
     * CloseDisconnectMessagePane is the only place in this class that dismisses it.
     */
    private PopupWindow popupDisconnectWindow;
    /**
     * Pending banners in arrival order. The head stays in the vector while it is being set up and
     * is removed only after its popup appears, so a pause before that point leaves it to be shown
     * again on resume.
     */
    private Vector<Message> messageQueue = new Vector<>();
    /**
     * True while the show/close cycle is active; ShowSlidingMessage starts the cycle only when
     * this is false, so a message added to a running queue waits its turn.
     */
    private boolean queueRunning = false;
    /**
     * Cached top offset of the window's visible display frame; 0 means not yet measured.
     */
    private int statusBarHeight = 0;
    /**
     * The delayed auto-close for the current banner, kept so a manual close or the next banner can
     * cancel it with removeCallbacks.
     */
    private Runnable sliderMessageRunnable;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; the
     * constructor is private, so this is the way to obtain it.
     */
    public static MessageUtility getInstance()
    {
        if (instance == null)
            instance = new MessageUtility();

        return instance;
    }

    public static MessageUtility instance = null;
    private MessageUtility() { }

    private String language;

    /**
     * Builds and shows a popup for message on the top screen, and does nothing when no screen is
     * on top. On the yes/no and tips layouts, the buttons carry tags "1" and "2", and the close
     * button carries "0", so the single listener can tell them apart with getTag.
     */
    public void ShowPopupMessage(final Message message, final View.OnClickListener listener)
    {
        if(Statics.LayoutOnTop == null || Statics.LayoutOnTop.get() == null)
            return;
        else if(Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null)
        {
            // Everything below touches views, so it runs as a Handler post, and the message fields
            // are read when the post runs, not at call time.
            Statics.LayoutOnTop.get().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Any message other than a disconnect closes the popups already on screen
                    if (message.Type != 5)
                    {
                        if(popupWindow != null && popupWindow.isShowing())
                        {
                            // CancelWhenOtherExists drops the new message entirely when a popup is
                            // already up, instead of replacing the old one.
                            if (message.CancelWhenOtherExists)
                                return;

                            try
                            {
                                // The field is reassigned to the new popup further down in this
                                // same run, long before the disappear animation ends. The listener
                                // must therefore keep the old reference, or it would dismiss the
                                // new popup instead.
                                final PopupWindow oldPopup = popupWindow;
                                ViewGroup popupLayout = (ViewGroup)oldPopup.getContentView();
                                Animation.AnimationListener al = new Animation.AnimationListener()
                                {
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        try
                                        {
                                            oldPopup.dismiss();
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }

                                    public void onAnimationRepeat(Animation animation) {  }

                                    public void onAnimationStart(Animation animation)
                                    {
                                        Statics.log("ANIM", "animation started");
                                    }
                                };

                                // Sound 7 with the disappear animation is the closing effect used
                                // by every close path in this class; dismiss waits for the
                                // animation to finish.
                                SoundUtils.getInstance(popupLayout.getContext()).Play(7);
                                Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
                                popupLayout.getChildAt(0).startAnimation(animation);
                                animation.setAnimationListener(al);
                            } catch (Exception e) { e.printStackTrace(); }
                        }

                        // Same fade-out and dismiss for the no-network popup; this field is not
                        // reassigned in this run, so the listener can read it directly.
                        if(popupNoNetworkWindow != null && popupNoNetworkWindow.isShowing())
                        {
                            if (message.CancelWhenOtherExists)
                                return;

                            try
                            {
                                ViewGroup popupLayout = (ViewGroup)popupNoNetworkWindow.getContentView();
                                Animation.AnimationListener al = new Animation.AnimationListener()
                                {
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        try
                                        {
                                            popupNoNetworkWindow.dismiss();
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }

                                    public void onAnimationRepeat(Animation animation) {  }

                                    public void onAnimationStart(Animation animation)
                                    {
                                        Statics.log("ANIM", "animation started");
                                    }
                                };

                                SoundUtils.getInstance(popupLayout.getContext()).Play(7);
                                Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
                                popupLayout.getChildAt(0).startAnimation(animation);
                                animation.setAnimationListener(al);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }

                    language = Statics.LayoutOnTop.get().getString(R.string.lang);
                    // Only types 3, 4, 5 and 24 put a popup on screen; for any other type the run
                    // ends after closing the earlier popups above.
                    if(message.Type == 3)
                    {
                        ViewGroup popupLayout = (ViewGroup)Statics.LayoutOnTop.get().getLayoutInflater().inflate(R.layout.layout_popup_yes_no, null);
                        // A full-screen, non-focusable window. The layout's first child is the
                        // view the appear and disappear animations are applied to.
                        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

                        if (message.OnDismissListener != null)
                            popupWindow.setOnDismissListener(message.OnDismissListener);

                        TextView messageTxt = (TextView)popupLayout.findViewById(R.id.pop_text_txt);
                        messageTxt.setText(message.Text);

                        TextView headerTxt = (TextView)popupLayout.findViewById(R.id.pop_header_txt);
                        headerTxt.setText(message.Header);

                        TextView btn1 = (TextView)popupLayout.findViewById(R.id.pop_button_1);
                        btn1.setTag("1");

                        TextView btn2 = (TextView)popupLayout.findViewById(R.id.pop_button_2);
                        btn2.setTag("2");

                        // An icon id of 0 or less keeps the layout's own image. Likewise, a gem
                        // count of 0 or less leaves the gem label as the layout defines it.
                        if(message.IconResourceId > 0)
                        {
                            ImageView imgView = (ImageView)popupLayout.findViewById(R.id.imageView18);
                            imgView.setImageResource(message.IconResourceId);
                        }

                        if(message.GemCount > 0)
                        {
                            TextView gemTxt = (TextView)popupLayout.findViewById(R.id.pop_gem_txt);
                            gemTxt.setText(message.GemCount + "");
                            gemTxt.setVisibility(View.VISIBLE);
                        }

                        Button closeBtn = (Button)popupLayout.findViewById(R.id.close_img_btn);
                        if (message.DisableClose)
                            closeBtn.setVisibility(View.GONE);

                        // A null or empty button text keeps the layout's default label, and the
                        // second button appears only when it has its own text.
                        if(message.Button1Text != null && !message.Button1Text.equals(""))
                            btn1.setText(message.Button1Text);

                        if(message.Button2Text != null && !message.Button2Text.equals(""))
                        {
                            btn2.setText(message.Button2Text);
                            btn2.setVisibility(View.VISIBLE);
                            // With two buttons, btn1's parent and btn2 both get weight 1.0, so the
                            // row splits evenly, with a 5 dp gap to the right of the first.
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            params1.setMargins(0, 0, Statics.DpToPx(5.0), 0);
                            ((ViewGroup)btn1.getParent()).setLayoutParams(params1);

                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            btn2.setLayoutParams(params2);
                        }
                        else
                            btn2.setVisibility(View.GONE);

                        // Either a true DisableClose or a false CloseButton hides the close
                        // button; it stays visible only when DisableClose is false and CloseButton
                        // is true.
                        if(!message.CloseButton)
                            closeBtn.setVisibility(View.GONE);

                        closeBtn.setTag("0");
                        btn1.setOnClickListener(listener);
                        btn2.setOnClickListener(listener);
                        closeBtn.setOnClickListener(listener);

                        try
                        {
                            popupWindow.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
                            SoundUtils.getInstance(popupLayout.getContext()).Play(8);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();

                            // A failed show is retried once. TriedOnce is set on the message
                            // object itself, so the second attempt, which posts a fresh run, does
                            // not retry again.
                            if(!message.TriedOnce)
                            {
                                message.TriedOnce = true;
                                instance.ShowPopupMessage(message, listener);
                            }
                        }
                    }
                    else if(message.Type == 4 || message.Type == 5)
                    {
                        ViewGroup popupLayout;

                        // DetailType 1 picks the watch-video layout and is the only case with a
                        // visible close button. Every other value uses the OK layout with the
                        // close button hidden.
                        if (message.DetailType == 1)
                            popupLayout = (ViewGroup)Statics.LayoutOnTop.get().getLayoutInflater().inflate(R.layout.layout_popup_watch_video, null);
                        else
                            popupLayout = (ViewGroup)Statics.LayoutOnTop.get().getLayoutInflater().inflate(R.layout.layout_popup_ok, null);

                        // Type 4 shares popupWindow with types 3 and 24, so it is replaced by them
                        // and closed by ClosePopupMessagePane. Type 5 goes to its own field and is
                        // left up when later popups appear.
                        if (message.Type == 4)
                            popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                        else
                            popupDisconnectWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

                        if (message.OnDismissListener != null)
                            (message.Type == 4 ? popupWindow : popupDisconnectWindow).setOnDismissListener(message.OnDismissListener);

                        TextView messageTxt = (TextView)popupLayout.findViewById(R.id.pop_text_txt);
                        messageTxt.setText(message.Text);

                        TextView headerTxt = (TextView)popupLayout.findViewById(R.id.pop_header_txt);
                        headerTxt.setText(message.Header);

                        TextView okBtn = (TextView)popupLayout.findViewById(R.id.pop_button_1);
                        Button closeBtn = (Button)popupLayout.findViewById(R.id.close_img_btn);
                        closeBtn.setVisibility(message.DetailType == 1 ? View.VISIBLE : View.GONE);
                        if (message.DetailType == 1)
                            closeBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Reads popupWindow at click time, so it fades out whichever
                                    // popup that field holds when the button is pressed.
                                    ViewGroup popupLayout = (ViewGroup)popupWindow.getContentView();

                                    Animation.AnimationListener al = new Animation.AnimationListener()
                                    {
                                        public void onAnimationEnd(Animation animation)
                                        {
                                            try
                                            {
                                                popupWindow.dismiss();
                                            }
                                            catch (Exception ex)
                                            {
                                                ex.printStackTrace();
                                            }
                                        }
                                        public void onAnimationRepeat(Animation animation) {  }
                                        public void onAnimationStart(Animation animation)
                                        {
                                            Statics.log("ANIM", "animation started");
                                        }
                                    };

                                    SoundUtils.getInstance(popupLayout.getContext()).Play(7);
                                    Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
                                    popupLayout.getChildAt(0).startAnimation(animation);
                                    animation.setAnimationListener(al);
                                }
                            });
                        // The OK button gets the caller's listener without a tag, unlike the
                        // buttons of the yes/no layout.
                        okBtn.setOnClickListener(listener);

                        // A DisableClose message makes the window focusable before it is shown;
                        // without it, the window stays non-focusable as created.
                        if (message.DisableClose)
                        {
                            if (message.Type == 4)
                                popupWindow.setFocusable(true);
                            else
                                popupDisconnectWindow.setFocusable(true);
                        }

                        try
                        {
                            if (message.Type == 4)
                            {
                                // The appear animation is attached to the first child before
                                // showing so it plays as the window is first drawn, and sound 8
                                // marks the opening.
                                popupLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear));
                                popupWindow.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
                                SoundUtils.getInstance(popupLayout.getContext()).Play(8);
                            }
                            else
                            {
                                popupLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear));
                                popupDisconnectWindow.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
                                SoundUtils.getInstance(popupLayout.getContext()).Play(8);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(message.Type == 24)
                    {
                        // In the tips layout, message.Text goes to the title view, and no header,
                        // icon or close button is set up. The two buttons use tags "1" and "2"
                        // like the yes/no layout.
                        ViewGroup popupLayout = (ViewGroup)Statics.LayoutOnTop.get().getLayoutInflater().inflate(R.layout.layout_popup_hints_and_tips, null);
                        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

                        if (message.OnDismissListener != null)
                            popupWindow.setOnDismissListener(message.OnDismissListener);

                        TextView titleTxt = (TextView)popupLayout.findViewById(R.id.pop_title_txt);
                        titleTxt.setText(message.Text);

                        TextView btn1 = (TextView)popupLayout.findViewById(R.id.pop_button_1);
                        btn1.setTag("1");

                        TextView btn2 = (TextView)popupLayout.findViewById(R.id.pop_button_2);
                        btn2.setTag("2");

                        btn1.setOnClickListener(listener);
                        btn2.setOnClickListener(listener);

                        try
                        {
                            popupLayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.appear));
                            popupWindow.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.CENTER, 0, 0);
                            SoundUtils.getInstance(popupLayout.getContext()).Play(8);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    else if(message.Type == 26)
                    {
                        Statics.LayoutOnTop.get().getLayoutInflater();
                    }
                }
            });
        }
    }

    /**
     * Ignores banners with null or empty text. Otherwise it queues the message and starts the
     * cycle only if it is idle. Example: three quick calls with A, B and C queue all three; only
     * the first call starts showing A, and B and C follow as each previous one closes.
     */
    public void ShowSlidingMessage(Message message)
    {
        if(message.Text == null || message.Text.equals(""))
            return;
        else
        {
            messageQueue.add(message);

            if(!queueRunning)
                showSlidingMessageFromQueue();
        }
    }

    /**
     * Shows the queue head. It marks the queue idle and returns when no screen or main view is on
     * top, leaving the messages queued for LayoutResumed. Otherwise it marks the queue running and
     * posts the display of the head.
     */
    private void showSlidingMessageFromQueue()
    {
        if(Statics.LayoutOnTop == null || Statics.LayoutOnTop.get() == null || Statics.LayoutOnTop.get().LayoutMainView == null)
        {
            queueRunning = false;
            return;
        }
        else
            queueRunning = true;

        if(messageQueue == null || messageQueue.size() <= 0)
        {
            queueRunning = false;
            return;
        }

        // The head is read without removing it; removal happens only after its popup is shown.
        final Message message = messageQueue.get(0);

        Statics.LayoutOnTop.get().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // A pause and resume before this ran may have asked for the same message again
                if(messageQueue.isEmpty() || messageQueue.get(0) != message)
                    return;
                // Each banner is a fresh full-width popup, 60 dp high, and popupMessage then
                // points at it for the later dismiss.
                View popuplayout = Statics.LayoutOnTop.get().getLayoutInflater().inflate(R.layout.message_panel, null);
                popupMessage = new PopupWindow(popuplayout, ViewGroup.LayoutParams.MATCH_PARENT, Statics.dpToPx(60, Statics.LayoutOnTop.get()), false);

                // The literal text "conn_err" is replaced with the localized string, and the
                // change is written back into the queued message object.
                if(message.Text.equals("conn_err"))
                    message.Text = Statics.LayoutOnTop.get().getString(R.string.conn_err);
                TextView txtMessage = (TextView) popuplayout.findViewById(R.id.txtMsgPane);
                txtMessage.setText(message.Text);
                txtMessage.setTextColor(Statics.LayoutOnTop.get().getResources().getColor(R.color.white));
                // Color 0, 1 and 2 pick red, green and blue backgrounds; any other value keeps the
                // layout's own background.
                if ( message.Color == 0)
                    popuplayout.setBackgroundColor(Statics.LayoutOnTop.get().getResources().getColor(R.color.soft_red));
                else if ( message.Color == 1)
                    popuplayout.setBackgroundColor(Statics.LayoutOnTop.get().getResources().getColor(R.color.soft_green));
                else if ( message.Color == 2)
                    popuplayout.setBackgroundColor(Statics.LayoutOnTop.get().getResources().getColor(R.color.soft_blue));

                popuplayout.bringToFront();
                popuplayout.clearAnimation();

                // The close button calls CloseSlidingMessagePane(false), which cancels the
                // auto-close and moves on to the next queued banner.
                popuplayout.findViewById(R.id.sldCloseBtn).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CloseSlidingMessagePane(false);
                    }
                });

                if (message.ClickListener != null)
                    txtMessage.setOnClickListener(message.ClickListener);

                // The banner is placed at the top, offset down by the status bar height. If
                // showing throws, the message is dropped from the queue and
                // CloseSlidingMessagePane(false) moves on, so one failing banner does not stall
                // the queue.
                try
                {
                    popupMessage.setAnimationStyle(R.style.MessageAnimation);
                    popupMessage.showAtLocation(Statics.LayoutOnTop.get().LayoutMainView, Gravity.TOP, 0, getStatusBarHeight());
                 } catch (Exception ex) { ex.printStackTrace(); messageQueue.remove(message); CloseSlidingMessagePane(false); return; }

                // A leftover auto-close from the previous banner is cancelled so it cannot close
                // this one early.
                if(sliderMessageRunnable != null)
                    Statics.LayoutOnTop.get().getHandler().removeCallbacks(sliderMessageRunnable);

                // The timer closes this banner and advances the queue. Type 2 waits 10 × 1000 =
                // 10000 ms, type 0 waits 2000 ms, and every other type waits 5000 ms.
                sliderMessageRunnable = new Runnable()
                {
                    @Override
                    public void run() { CloseSlidingMessagePane(false); }
                };

                // Display time in seconds depends on the message type
                Statics.LayoutOnTop.get().getHandler().postDelayed(sliderMessageRunnable, ((message.Type == 2? 10: (message.Type == 0? 2 : 5) ) * 1000));

                // The head is removed only now, after the popup is up. If it were popped earlier,
                // a pause before this post ran would lose the message. The identity check at the
                // top of this run relies on this order.
                if(messageQueue != null && messageQueue.size() > 0)
                    messageQueue.remove(0);
            }
        });
    }

    /**
     * Measures once and caches the top edge of the window's visible display frame. If that top is
     * 0, nothing is effectively cached, and it is measured again on the next call.
     */
    private int getStatusBarHeight()
    {
        if(statusBarHeight > 0)
            return statusBarHeight;

        Rect rectangle = new Rect();
        Window window = Statics.LayoutOnTop.get().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        statusBarHeight = rectangle.top;
        return statusBarHeight;
    }

    /**
     * Closes the current banner. stopQueue true leaves the remaining messages queued but marks the
     * queue idle; false shows the next one, if any. The dismiss is posted before
     * showSlidingMessageFromQueue posts the next display, and posts on one Handler run in order,
     * so the old popupMessage is dismissed before the field is overwritten.
     */
    private void CloseSlidingMessagePane(final boolean stopQueue)
    {
        // Cancelling first keeps the timer from firing a second close after a manual or failed
        // close, which would otherwise skip the next banner early.
        if(sliderMessageRunnable != null)
            Statics.LayoutOnTop.get().getHandler().removeCallbacks(sliderMessageRunnable);

        if (popupMessage != null)
        {
            Statics.LayoutOnTop.get().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        popupMessage.dismiss();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }

        if(messageQueue != null && messageQueue.size() > 0 && !stopQueue)
            showSlidingMessageFromQueue();
        else
            queueRunning = false;
    }

    /**
     * Fades popupWindow out with sound 7 and dismisses it when the disappear animation ends.
     * Unlike the other close methods, it starts the animation directly on the calling thread, and
     * only the dismiss is posted.
     */
    public void ClosePopupMessagePane()
    {
        if(popupWindow != null)
        {
            Animation.AnimationListener al = new Animation.AnimationListener()
            {
                public void onAnimationEnd(Animation animation)
                {
                    Statics.LayoutOnTop.get().getHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                popupWindow.dismiss();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                public void onAnimationRepeat(Animation animation) {  }

                public void onAnimationStart(Animation animation) {  }
            };

            ViewGroup popupLayout = (ViewGroup)popupWindow.getContentView();
            SoundUtils.getInstance(popupLayout.getContext()).Play(7);
            Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
            animation.setAnimationListener(al);
            popupLayout.getChildAt(0).startAnimation(animation);
        }
    }

    /**
     * Does nothing when the no-network popup was never created; otherwise it posts the same
     * fade-out, with dismiss at animation end.
     */
    public void CloseNoNetworkMessagePane()
    {
        if(popupNoNetworkWindow != null)
            Statics.LayoutOnTop.get().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ViewGroup popupLayout = (ViewGroup)popupNoNetworkWindow.getContentView();
                        Animation.AnimationListener al = new Animation.AnimationListener()
                        {
                            public void onAnimationEnd(Animation animation)
                            {
                                try
                                {
                                    popupNoNetworkWindow.dismiss();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                            public void onAnimationRepeat(Animation animation) {  }

                            public void onAnimationStart(Animation animation)
                            {
                                Statics.log("ANIM", "animation started");
                            }
                        };

                        SoundUtils.getInstance(popupLayout.getContext()).Play(7);
                        Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
                        popupLayout.getChildAt(0).startAnimation(animation);
                        animation.setAnimationListener(al);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
    }

    /**
     * Posts the fade-out of the type 5 popup, with dismiss at animation end. Nothing happens if no
     * disconnect popup was ever shown.
     */
    public void CloseDisconnectMessagePane()
    {
        if(popupDisconnectWindow != null)
            Statics.LayoutOnTop.get().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ViewGroup popupLayout = (ViewGroup)popupDisconnectWindow.getContentView();
                        Animation.AnimationListener al = new Animation.AnimationListener()
                        {
                            public void onAnimationEnd(Animation animation)
                            {
                                try
                                {
                                    popupDisconnectWindow.dismiss();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                            public void onAnimationRepeat(Animation animation) {  }

                            public void onAnimationStart(Animation animation)
                            {
                                Statics.log("ANIM", "animation started");
                            }
                        };

                        SoundUtils.getInstance(popupLayout.getContext()).Play(7);
                        Animation animation = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.disappear);
                        popupLayout.getChildAt(0).startAnimation(animation);
                        animation.setAnimationListener(al);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
    }

    /**
     * Shows a type 5 lock-screen message. DisableClose makes it focusable, and the OK layout with
     * CloseButton false leaves no close button, so its only button reinitialises WSApi through the
     * application context. Being type 5, it leaves any other open popups in place.
     */
    public void ShowDisconnectMessageLockScreen()
    {
        // This close is posted before ShowPopupMessage posts its own run, so the previous
        // disconnect popup starts fading before the new one is built.
        CloseDisconnectMessagePane();

        Message msg = new Message();
        msg.Type = 5;
        msg.Text = Statics.LayoutOnTop.get().getString(R.string.another_terminal_err);
        msg.Header = Statics.LayoutOnTop.get().getString(R.string.connection_lost);
        msg.Button1Text = Statics.LayoutOnTop.get().getString(R.string.alert_button_reconnect);
        msg.DisableClose = true;
        msg.CloseButton = false;
        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WSApi.getInstance(Statics.LayoutOnTop.get().getApplicationContext()).Init();
            }
        });
    }

    /**
     * Stops the banner cycle without clearing the queue: the current banner is dismissed and its
     * auto-close cancelled.
     */
    public void LayoutPaused()
    {
        CloseSlidingMessagePane(true);
    }

    /**
     * Restarts the cycle from the queue head, so a banner that was still waiting at pause time is
     * shown now. If two posts for the same head are pending, the first shows and removes it, and
     * the second finds a different head and returns.
     */
    public void LayoutResumed()
    {
        showSlidingMessageFromQueue();
    }
}
