/*
 * Builds a contact list screen from a RecyclerView, an empty view, a progress bar and an index bar
 * with its hint text. initView gives one list object to both the adapter and the item decoration,
 * and ties the index bar to the same layout manager. setDataSource then passes a new list to the
 * adapter, the index bar and the decoration together, and hides the progress bar. loadContacts
 * turns group members into items, appends them to the current list and calls setDataSource.
 */
package com.cyvadex.bida.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.bida.R;
import com.cyvadex.bida.bean.ContractGroupMemberBean;
import com.cyvadex.bida.view.contact.index.decoration.ContactDecoration;
import com.cyvadex.bida.view.contact.indexlib.IndexBar.widget.IndexBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表页面
 */
public class ContactListView extends LinearLayout {

    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    private ContactDecoration itemDecoration;
    private LinearLayoutManager layoutManager;
    private RelativeLayout emptyView;
    private ProgressBar progressBar;
    //联系人列表
    private List<ContactItem> contactData = new ArrayList<>();
    //索引相关
    private TextView indexTip;
    private IndexBar indexBar;

    public ContactListView(Context context) {
        super(context);
        initView();
    }

    public ContactListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContactListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflates the layout straight into this LinearLayout, so the findViewById calls below
        // search its children.
        inflate(getContext(), R.layout.contact_list, this);

        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and decoration receive the same list instance, so changes to that list show
        // up in both.
        adapter = new ContactAdapter(contactData);
        recyclerView.setAdapter(adapter);
        itemDecoration = new ContactDecoration(getContext(), contactData);
        recyclerView.addItemDecoration(itemDecoration);

        //indexbar相关
        indexTip = findViewById(R.id.tvSideBarHint);
        indexBar = findViewById(R.id.indexBar);
        indexBar.setHintTextView(indexTip);//设置HintTextView
        indexBar.setNeedRealIndex(false);
        // The index bar scrolls the list through this layout manager when a letter is touched.
        indexBar.setLayoutManager(layoutManager);//设置RecyclerView的LinearLayoutManager
        progressBar = findViewById(R.id.progress);
    }

    /**
     * 获取适配器
     */
    public ContactAdapter getAdapter() {
        return adapter;
    }

    public List<ContactItem> getContactData() {
        return contactData;
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    /**
     * This replaces the list reference rather than copying it; the adapter, index bar and
     * decoration all receive the same list, and a null list is taken as a new empty one and shows
     * the empty view.
     */
    public void setDataSource(List<ContactItem> contacts) {

        // Any call hides the progress bar, including one with an empty list.
        progressBar.setVisibility(GONE);

        this.contactData = contacts != null ? contacts : new ArrayList<>();
        // Tests the argument, so both null and an empty list show the empty view.
        if (contacts != null && contacts.size() > 0) {
            adapter.setContacts(contactData);
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            adapter.setContacts(contactData);
        }
        // The index bar is given the same list and redrawn, so its letters match the rows.
        indexBar.setSourceData(contactData);
        indexBar.invalidate();
        itemDecoration.setData(contactData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        adapter.setOnItemLongClickListener(listener);
    }
  /**
   * Appends to the current list without clearing it. With 3 items present, loading 2 members gives
   * 5, and loading the same members twice duplicates them. memberLists must not be null.
   */
  public void loadContacts(List<ContractGroupMemberBean> memberLists) {
        // Each member becomes a new item, including leaders, which bindMember tags "☆".
        for (ContractGroupMemberBean member : memberLists) {
            ContactItem item = new ContactItem();
            item.bindMember(member);
            contactData.add(item);
        }

        setDataSource(contactData);
    }

    /**
     * Receives the row's bound position and the item behind that row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ContactItem item);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ContactItem item);
    }
}
