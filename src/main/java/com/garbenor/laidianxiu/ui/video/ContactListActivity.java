/*
 * Lets the user choose the contacts whose calls should show the given video. The caller passes the
 * contacts, the video and a local file path, and the user ticks rows. Confirm sends the video id,
 * both types and the comma-joined phones to the server. Once the server accepts, a background
 * thread stores the contacts, one call-video row per contact and the contact id of each phone. The
 * main thread then opens SetRingTransparentActivity with the file path and those ids and shows a
 * success popup; either popup button closes the screen.
 */
package com.garbenor.laidianxiu.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.db.LaiDianDatabase;
import com.garbenor.laidianxiu.db.entity.CallVideoEntity;
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity;
import com.garbenor.laidianxiu.utils.ContactUtils;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessPop;

import org.jetbrains.anko.ToastsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Call show for chosen contacts: the user ticks contacts; the video is stored for each of them,
 * reported to the server, and its sound becomes their ringtone.
 */
public class ContactListActivity extends TransparentStatusBarActivity implements OnDialogClickListener {
    private static final String CALL_RING_TYPE = "call_ring_type";
    private static final String CONTACT_TYPE = "contact_type";
    private static final String CONTACT_NAMES = "contact_names";
    private static final String CONTACT_PHONES = "contact_phones";
    private static final String VIDEO_BEAN = "video_bean";
    /**
     * Key for the local video file path, which goes to the stored call-video rows and to the ring
     * screen.
     */
    private static final String FILE_PATH = "file_path";

    /**
     * Rebuilt in initView from the intent's parallel name and phone lists.
     */
    private List<SubmitAddressbookBean> mContacts;
    /**
     * The ticked contacts. contains and remove use SubmitAddressbookBean's equals and hashCode;
     * the adapter passes the same instances from mContacts each time.
     */
    private final Set<SubmitAddressbookBean> mChosen = new HashSet<>();
    private VideoBean mVideoBean;
    private String mFilePath;
    private int mCallRingType;
    private int mContactType;
    private SettingSuccessPop mSettingSuccessPop;

    /**
     * Contacts travel as two string lists, names and phones, at matching indexes, and initView
     * pairs them back up. No other field of a contact is carried.
     */
    public static void startActivity(Activity activity, int callRingType, int contactType,
                                     List<SubmitAddressbookBean> contacts, VideoBean videoBean, String filePath) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra(CALL_RING_TYPE, callRingType);
        intent.putExtra(CONTACT_TYPE, contactType);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> phones = new ArrayList<>();
        for (SubmitAddressbookBean contact : contacts) {
            names.add(contact.name);
            phones.add(contact.phone);
        }
        intent.putStringArrayListExtra(CONTACT_NAMES, names);
        intent.putStringArrayListExtra(CONTACT_PHONES, phones);
        intent.putExtra(VIDEO_BEAN, videoBean);
        intent.putExtra(FILE_PATH, filePath);
        activity.startActivity(intent);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Both types default to 1 when the extra is absent.
        mCallRingType = intent.getIntExtra(CALL_RING_TYPE, 1);
        mContactType = intent.getIntExtra(CONTACT_TYPE, 1);
        List<String> names = intent.getStringArrayListExtra(CONTACT_NAMES);
        List<String> phones = intent.getStringArrayListExtra(CONTACT_PHONES);
        mContacts = new ArrayList<>();
        // Indexed over phones, so names must be at least as long; startActivity fills both lists
        // in one loop, so their sizes match.
        for (int i = 0; i < phones.size(); i++) {
            mContacts.add(new SubmitAddressbookBean(names.get(i), phones.get(i)));
        }
        mVideoBean = intent.getParcelableExtra(VIDEO_BEAN);
        mFilePath = intent.getStringExtra(FILE_PATH);
        mSettingSuccessPop = new SettingSuccessPop(this);
        mSettingSuccessPop.setOnDialogClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ContactAdapter());
    }

    @Override
    public void initClick() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> setChosenCallShow());
    }

    private void setChosenCallShow() {
        // Nothing is sent while no contact is ticked.
        if (mChosen.isEmpty()) {
            ToastsKt.toast(this, "请选择联系人");
            return;
        }
        // A snapshot, so taps after confirm don't change what the background thread stores.
        List<SubmitAddressbookBean> chosen = new ArrayList<>(mChosen);
        StringBuilder phones = new StringBuilder();
        for (SubmitAddressbookBean contact : chosen) {
            // Adds a comma only before the second and later phones: phones A and B give "A,B" with
            // no trailing separator.
            phones.append(phones.length() == 0 ? "" : ",").append(contact.phone);
        }
        // The two types come from the intent and the video type from the bean.
        HomeRequest.INSTANCE.settingCallUserSet(this, mVideoBean.getId(), mContactType, mCallRingType,
                mVideoBean.getType(), phones.toString(), true).observe(this, result -> {
            // On a null result nothing is stored locally, the ring screen doesn't open and no
            // popup shows.
            if (result == null) {
                return;
            }
            // Database writes and the contact lookups run off the main thread, on a new
            // single-thread executor made for each confirm.
            Executors.newSingleThreadExecutor().execute(() -> {
                LaiDianDatabase database = LaiDianDatabase.getInstance(getApplicationContext());
                // The chosen contacts are inserted as a batch first; the call-video rows follow
                // one per contact.
                database.getContactPhoneDao().insertContact(chosen);
                ArrayList<Integer> ids = new ArrayList<>();
                for (SubmitAddressbookBean contact : chosen) {
                    database.getCallVideoDao().insertCallVideo(new CallVideoEntity(contact.phone, mFilePath, null, contact.name));
                    // A contact whose phone has no contact id still gets its stored row but is
                    // left out of the id list sent to the ring screen.
                    Integer id = ContactUtils.INSTANCE.getContactId(this, contact.phone);
                    if (id != null) {
                        ids.add(id);
                    }
                }
                // Back on the main thread, because starting an activity and showing the popup are
                // UI work.
                runOnUiThread(() -> {
                    startActivity(new Intent(this, SetRingTransparentActivity.class)
                            .putExtra(SetRingTransparentActivity.AUDIO_PATH, mFilePath)
                            .putExtra(SetRingTransparentActivity.TYPE_CONTACT_SET, SetRingTransparentActivity.TYPE_SET_ASSIGN)
                            .putIntegerArrayListExtra(SetRingTransparentActivity.CONTACT_ID_LIST, ids));
                    mSettingSuccessPop.showPopupWindow("选中的联系人给你打电话时，手机将显示此短视频！", "我知道了", false);
                });
            });
        });
    }

    @Override
    public void onConfirm(int type) {
        // Both popup buttons end the screen the same way.
        finish();
    }

    @Override
    public void onCancel(int type) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the popup doesn't stay up after its activity is destroyed.
        if (mSettingSuccessPop.isShowing()) {
            mSettingSuccessPop.dismiss();
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SubmitAddressbookBean contact = mContacts.get(position);
            CheckBox checkBox = holder.itemView.findViewById(R.id.cb_contact);
            ((TextView) holder.itemView.findViewById(R.id.tv_contact_name)).setText(contact.name);
            ((TextView) holder.itemView.findViewById(R.id.tv_contact_phone)).setText(contact.phone);
            // The tick comes from mChosen on every bind, because recycled holders may still show
            // the previous row's state.
            checkBox.setChecked(mChosen.contains(contact));
            holder.itemView.setOnClickListener(v -> {
                // remove returns false when the contact wasn't ticked, so one tap toggles: a
                // ticked row becomes unticked, an unticked row becomes ticked.
                if (!mChosen.remove(contact)) {
                    mChosen.add(contact);
                }
                // The box is set from the set after the toggle, so it reflects mChosen.
                checkBox.setChecked(mChosen.contains(contact));
            });
        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }
    }
}
