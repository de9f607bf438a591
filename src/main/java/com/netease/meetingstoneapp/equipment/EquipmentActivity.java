/*
 * Shows one game character's profile header and equipped items. onCreate reads the character's ids
 * and names from CurrentSession. loadData fetches a JSON result on a worker thread, parses it into
 * the userInfoContact and roleInfo fields, and posts message codes to the main-thread handler. The
 * handler dismisses the loading dialog and binds the header, the equipment panel or the empty
 * state. The worker writes each field before sending the message that makes the handler read it,
 * and bindEquipment reuses the classColor that bindContact sets.
 */
package com.netease.meetingstoneapp.equipment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoFetcher;
import com.netease.meetingstoneapp.userinfo.bean.Equipment;
import com.netease.meetingstoneapp.userinfo.bean.RoleInfo;
import com.netease.meetingstoneapp.userinfo.bean.UserInfoContact;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.preview.ImagePreviewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.HashMap;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentActivity extends NeActivity {
    private LoadingDialog loadingManager;
    private UserInfoFetcher userInfoRepository;
    private DataResourceManager dataMapper;
    /**
     * Zero means "not known"; loadData picks its lookup from cid and characterUid, in that order.
     */
    private int cid;
    private int characterUid;
    /**
     * These three strings are used only when both ids are zero, and all three must be non-blank
     * for a lookup to run.
     */
    private String realm;
    private String characterName;
    private String playerId;
    private UserInfoContact userInfoContact;
    private RoleInfo roleInfo;
    private LinearLayout roleSelectLayout;  // 职业信息
    private RelativeLayout levelLayout; // 装等等级
    /**
     * Set by bindContact from the contact's role class and reused by bindEquipment for the spec
     * name. If no contact message arrives it keeps its default of 0.
     */
    private int classColor;
    private String faction;
    private LinearLayout noEquipmentLayout;
    /**
     * Message codes for the handler's switch. They must stay distinct, and each is a compile-time
     * constant so it can be used as a case label.
     */
    private final int equipmentMsg = 82;
    private final int emptyMsg = 83;
    private final int contactMsg = 52;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_layout);
        loadingManager = new LoadingDialog();
        userInfoRepository = UserInfoFetcher.getInstance();
        dataMapper = new DataResourceManager();

        // Without a session user or current character, every id stays 0 and every string stays
        // null, so loadData runs no lookup and posts emptyMsg.
        if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCharacter() != null) {
            UserCharacterBean character =  CurrentSession.userInfo.getCurrentCharacter();
            if (!TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                // Only blank text is skipped. Non-numeric text makes Integer.parseInt throw
                // NumberFormatException, and nothing in onCreate catches it.
                cid = Integer.parseInt(CurrentSession.userInfo.getCurrentCid());
            }
            if (!TextUtil.isBlank(character.getUid())) {
                characterUid = Integer.parseInt(character.getUid());
            }
            realm = character.getRealm();
            characterName = character.getName();
            playerId = character.getPlayerId();
        }

        // initViews must run first so the layout fields exist before any handler message calls
        // bindContact, bindEquipment or showEmpty.
        initViews();
        loadData();
    }

    private void initViews() {
        // This is the toolbar back arrow, which closes the screen; it is not the "back" equipment
        // slot bound later in bindEquipment.
        ImageView back = (ImageView) findViewById(R.id.rank_details_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EquipmentActivity.this.finish();
            }
        });

        roleSelectLayout = (LinearLayout) findViewById(R.id.user_info_role_select);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        // Kept hidden until showEmpty reveals it.
        noEquipmentLayout = (LinearLayout) findViewById(R.id.no_equipment);
    }

    private void loadData() {
        // The dialog is shown on the main thread before the worker starts, and every handler case
        // dismisses it.
        loadingManager.show(EquipmentActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                // Lookup priority: a positive cid fetches by cid. A zero cid with a positive uid
                // fetches the user by uid. Otherwise a complete realm, name and player-id triple
                // fetches by name. For example, cid 0, uid 0 and a blank playerId run no fetch, so
                // result stays null. A negative cid also leaves result null.
                if (cid > 0 ) {
                    result = userInfoRepository.fetchCharacterById(cid);
                } else if (cid == 0) {
                    if (characterUid > 0) {
                        result = userInfoRepository.fetchUserById(characterUid);
                    } else if (!TextUtil.isBlank(realm) && !TextUtil.isBlank(characterName) && !TextUtil.isBlank(playerId)) {
                        result = userInfoRepository.fetchCharacterByName(realm, characterName, playerId);
                    }
                }
                // A null, blank, or literal "error" result goes straight to the empty state
                // without parsing.
                if (TextUtil.isBlank(result) || result.equals("error")) {
                    handler.sendEmptyMessage(emptyMsg);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 200 is bound. A missing or non-integer "code" makes getInt throw
                    // JSONException, which is caught below.
                    if (json.getInt("code") == 200) {
                        userInfoContact = userInfoRepository.parseUserInfoContact(result);
                        // The header is shown only when the parsed contact has a non-blank name.
                        // This message is queued before the equipment message, and the handler
                        // handles them in order, so bindContact sets classColor before
                        // bindEquipment uses it.
                        if (userInfoContact != null && !TextUtil.isBlank(userInfoContact.getContact().getName())) {
                            handler.sendEmptyMessage(contactMsg);
                        }
                        // Role info is parsed from the same JSONObject. An empty equipment map
                        // sends emptyMsg, so the header can be bound while the panel still shows
                        // the empty state.
                        roleInfo = userInfoRepository.parseRoleInfo(json);
                        if (roleInfo != null && !roleInfo.getEquipmentArrs().isEmpty()){
                            handler.sendEmptyMessage(equipmentMsg);
                        } else {
                            handler.sendEmptyMessage(emptyMsg);
                        }
                    } else {
                        handler.sendEmptyMessage(emptyMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(emptyMsg);
                }
            }
        }).start();

    }

    /**
     * A Handler made with no Looper binds to the thread that creates it. This field initializer
     * runs while the activity is constructed on the main thread, so every message is handled on
     * the UI thread. When both the contact and equipment messages arrive, dismiss is called twice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case contactMsg:
                    loadingManager.dismiss();
                    bindContact();
                    break;
                case equipmentMsg:
                    loadingManager.dismiss();
                    bindEquipment();
                    break;
                case emptyMsg:
                    loadingManager.dismiss();
                    showEmpty();
                    break;
            }
        }
    };

    /**
     * Fills the header from userInfoContact. It runs only after the worker has assigned that field
     * and confirmed the contact name is non-blank.
     */
    private void bindContact() {
        roleSelectLayout.setVisibility(View.VISIBLE);
        Contact contact = userInfoContact.getContact();
        CircleImageView avatar = (CircleImageView) findViewById(R.id.user_info_icon);
        // Name, realm and, later, spec name are drawn in this class-specific color.
        classColor = dataMapper.getRaceColor(contact.getRoleClass());
        // The avatar border uses a fixed grey, not the class color.
        avatar.setBorderColor(Color.parseColor("#929085"));
        ImageView cmt =(ImageView) findViewById(R.id.wow_common_icon_chairman);
        // The chairman icon becomes visible if any tag equals 1, and the loop stops at the first
        // match. A null array, or one with no 1, leaves the icon at its layout default.
        int[] tags = userInfoContact.getTags();
        if (tags != null) {
            for (int c:tags) {
                if (c == 1) {
                    cmt.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        ImageLoader.getInstance().displayImage(contact.getThumbnail(), avatar);
        MeetingStoneTextView userName = (MeetingStoneTextView) findViewById(R.id.user_info_name);
        userName.setText(contact.getName());
        userName.setTextColor(classColor);
        MeetingStoneTextView realm = (MeetingStoneTextView) findViewById(R.id.user_info_realms);
        MeetingStoneTextView level = (MeetingStoneTextView) findViewById(R.id.user_info_level);
        MeetingStoneTextView role = (MeetingStoneTextView) findViewById(R.id.user_info_role);
        MeetingStoneTextView roleClass = (MeetingStoneTextView) findViewById(R.id.user_info_roleclass);
        MeetingStoneTextView zbNum = (MeetingStoneTextView) findViewById(R.id.user_info_zb_num);
        MeetingStoneTextView zbTitle = (MeetingStoneTextView) findViewById(R.id.user_info_zb);
        ImageButton rightIcon = (ImageButton) findViewById(R.id.user_info_right_icon);
        // The realm is wrapped in parentheses, so a realm "X" shows as "(X)".
        realm.setText("(" + contact.getRealm() +")");
        realm.setTextColor(classColor);
        level.setText(contact.getLevel());
        role.setText(dataMapper.getRaceName(contact.getRace()));
        roleClass.setText(dataMapper.getRoleClassName(contact.getRoleClass()));
        // An item level of 0 counts as unknown. INVISIBLE hides the label and number but keeps
        // their space in the layout.
        if (userInfoContact.getItemlevel() != 0) {
            zbTitle.setVisibility(View.VISIBLE);
            zbNum.setVisibility(View.VISIBLE);
            zbNum.setText(String.valueOf(userInfoContact.getItemlevel()));
        } else {
            zbTitle.setVisibility(View.INVISIBLE);
            zbNum.setVisibility(View.INVISIBLE);
        }
        // The faction is derived from the race. "alliance" and "horde" get their own backgrounds,
        // and any other value or a blank faction gets the neutral one.
        faction = dataMapper.getRaceSide(contact.getRace());
        if (!TextUtil.isBlank(faction)) {
            switch (faction) {
                case "alliance":
                    roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_alliance);
                    break;
                case "horde":
                    roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_horder);
                    break;
                default:
                    roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_netural);
                    break;
            }
        } else {
            roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_netural);
        }
    }

    /**
     * Fills the stats panel and the equipment slot icons from roleInfo. It is reached only when
     * the equipment map is non-empty.
     */
    private void bindEquipment() {
        levelLayout.setVisibility(View.VISIBLE);
        // One preview helper is shared by every slot's click listener created below.
        final ImagePreviewHelper imagePreviewHelper = new ImagePreviewHelper();
        ImageView spec = (ImageView) findViewById(R.id.spec_icon);
        // The spec icon name is resolved to a drawable id through reflection. A result of -1 means
        // no such drawable, and the background is then left as the layout set it.
        if (!TextUtil.isBlank(roleInfo.getSpecIcon())) {
            int specId = getDrawableIdByName(roleInfo.getSpecIcon());
            if ( specId != -1) {
                spec.setBackgroundResource(specId);
            }
        }
        MeetingStoneTextView specName = (MeetingStoneTextView) findViewById(R.id.spec_name);
        specName.setText(roleInfo.getSpec());
        specName.setTextColor(classColor);
        ((MeetingStoneTextView)findViewById(R.id.high_level)).setText("最高装等：" + roleInfo.getHighestLevel());
        ((MeetingStoneTextView)findViewById(R.id.avg_level)).setText("平均装等：" + roleInfo.getAvgLevel());
        ((MeetingStoneTextView)findViewById(R.id.power_name)).setText(roleInfo.getPowerName() + "：");
        ImageView power = (ImageView) findViewById(R.id.im_power);
        if (!TextUtil.isBlank(roleInfo.getPowerIcon())) {
            int powerId = getDrawableIdByName(roleInfo.getPowerIcon());
            if (powerId != -1 ) {
                power.setBackgroundResource(powerId);
            }
        }
        // The same default head image stands in while loading, on failure and for an empty URI.
        // Icons are cached in memory and on disk, so reopening the screen reuses them.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.icon_home_head_default).showImageOnLoading(R.drawable.icon_home_head_default).showImageForEmptyUri(R.drawable.icon_home_head_default).build();

        // A raw map keyed by slot name. Each block below handles one key. A missing key leaves
        // that slot with its layout image and no click listener. The keys do not always match the
        // view ids: "hands" goes to R.id.hand, "waist" to R.id.walst, and "back" to
        // R.id.back_level.
        final HashMap equipments = roleInfo.getEquipmentArrs();
        ImageView head = (ImageView) findViewById(R.id.head);

        if (equipments.containsKey("head")) {
            // The icon URL is displayed now. The listener's map lookup happens later, at click
            // time, through the captured final map.
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("head")).getIconUrl()), head, options);
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click previews the item's detail URL, not its icon URL, anchored at the
                    // tapped view.
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("head")).getUrl());
                }
            });
        }
        ImageView neck = (ImageView) findViewById(R.id.neck);
        if (equipments.containsKey("neck")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("neck")).getIconUrl()), neck, options);
            neck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("neck")).getUrl());
                }
            });
        }
        ImageView shoulder = (ImageView) findViewById(R.id.shoulder);
        if (equipments.containsKey("shoulder")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("shoulder")).getIconUrl()), shoulder, options);
            shoulder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("shoulder")).getUrl());
                }
            });
        }
        // The cloak slot uses R.id.back_level. It is a different view from the rank_details_back
        // arrow wired in initViews, although the local variable is also named back.
        ImageView back = (ImageView) findViewById(R.id.back_level);
        if (equipments.containsKey("back")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("back")).getIconUrl()), back, options);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("back")).getUrl());
                }
            });
        }
        ImageView chest = (ImageView) findViewById(R.id.chest);
        if (equipments.containsKey("chest")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("chest")).getIconUrl()), chest, options);
            chest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("chest")).getUrl());
                }
            });
        }
        ImageView shirt = (ImageView) findViewById(R.id.shirt);
        if (equipments.containsKey("shirt")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("shirt")).getIconUrl()), shirt, options);
            shirt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("shirt")).getUrl());
                }
            });
        }
        ImageView tabard = (ImageView) findViewById(R.id.tabard);
        if (equipments.containsKey("tabard")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("tabard")).getIconUrl()), tabard, options);
            tabard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("tabard")).getUrl());
                }
            });
        }
        ImageView wrist = (ImageView) findViewById(R.id.wrist);
        if (equipments.containsKey("wrist")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("wrist")).getIconUrl()), wrist, options);
            wrist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("wrist")).getUrl());
                }
            });
        }
        // The map key is plural "hands", while the view id is singular.
        ImageView hands = (ImageView) findViewById(R.id.hand);
        if (equipments.containsKey("hands")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("hands")).getIconUrl()), hands, options);
            hands.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("hands")).getUrl());
                }
            });
        }
        // The map key is "waist", while the view id is spelled walst.
        ImageView waist = (ImageView) findViewById(R.id.walst);
        if (equipments.containsKey("waist")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("waist")).getIconUrl()), waist, options);
            waist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("waist")).getUrl());
                }
            });
        }
        ImageView legs = (ImageView) findViewById(R.id.legs);
        if (equipments.containsKey("legs")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("legs")).getIconUrl()), legs, options);
            legs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("legs")).getUrl());
                }
            });
        }
        ImageView feet = (ImageView) findViewById(R.id.feet);
        if (equipments.containsKey("feet")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("feet")).getIconUrl()), feet, options);
            feet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("feet")).getUrl());
                }
            });
        }
        ImageView finger1 = (ImageView) findViewById(R.id.finger1);
        if (equipments.containsKey("finger1")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("finger1")).getIconUrl()), finger1, options);
            finger1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("finger1")).getUrl());
                }
            });
        }
        ImageView finger2 = (ImageView) findViewById(R.id.finger2);
        if (equipments.containsKey("finger2")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("finger2")).getIconUrl()), finger2, options);
            finger2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("finger2")).getUrl());
                }
            });
        }
        ImageView trinket1 = (ImageView) findViewById(R.id.trinket1);
        if (equipments.containsKey("trinket1")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("trinket1")).getIconUrl()), trinket1, options);
            trinket1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("trinket1")).getUrl());
                }
            });
        }
        ImageView trinket2 = (ImageView) findViewById(R.id.trinket2);
        if (equipments.containsKey("trinket2")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("trinket2")).getIconUrl()), trinket2, options);
            trinket2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("trinket2")).getUrl());
                }
            });
        }
        // Weapon keys are camel-case, "mainHand" and "offHand", and map to the all-lowercase ids
        // mainhand and offhand.
        ImageView weapon1 = (ImageView) findViewById(R.id.mainhand);
        if (equipments.containsKey("mainHand")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("mainHand")).getIconUrl()), weapon1, options);
            weapon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("mainHand")).getUrl());
                }
            });
        }
        ImageView weapon2 = (ImageView) findViewById(R.id.offhand);
        if (equipments.containsKey("offHand")) {
            ImageLoader.getInstance().displayImage(String.valueOf(((Equipment) equipments.get("offHand")).getIconUrl()), weapon2, options);
            weapon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.showPreview(EquipmentActivity.this, v, ((Equipment)equipments.get("offHand")).getUrl());
                }
            });
        }
        MeetingStoneTextView hp = (MeetingStoneTextView) findViewById(R.id.hp);
        // Health and power text are set only when non-blank. Otherwise the layout's default text
        // stays.
        if (!TextUtil.isBlank(roleInfo.getHealth())) {
            hp.setText(roleInfo.getHealth());
        }
        MeetingStoneTextView flol = (MeetingStoneTextView) findViewById(R.id.fl_level);
        if (!TextUtil.isBlank(roleInfo.getPower())) {
            flol.setText(roleInfo.getPower());
        }

        // Color.parseColor accepts forms such as "#RRGGBB", for example "#FF0000", and throws
        // IllegalArgumentException on unknown text. Nothing here catches that.
        if (!TextUtil.isBlank(roleInfo.getPowerColor())) {
            flol.setTextColor(Color.parseColor(roleInfo.getPowerColor()));
        }

        ((MeetingStoneTextView)findViewById(R.id.str)).setText("力量：" + roleInfo.getStr());
        ((MeetingStoneTextView)findViewById(R.id.agi)).setText("敏捷：" + roleInfo.getAgi());
        ((MeetingStoneTextView)findViewById(R.id.int_role)).setText("智力：" + roleInfo.getInt());
        ((MeetingStoneTextView)findViewById(R.id.sta)).setText("耐力：" + roleInfo.getSta());

    }
    /**
     * Hides the equipment panel and shows the placeholder. The header is left untouched, so a
     * header bound earlier by bindContact stays visible.
     */
    private void showEmpty() {
        levelLayout.setVisibility(View.GONE);
        noEquipmentLayout.setVisibility(View.VISIBLE);
    }

    // Looks up the drawable id by field name, dropping an "@2x" suffix
    private int getDrawableIdByName(String name) {
        // -1 is the "not found" value, and both callers test for it before using the id.
        int result = -1;
        try {
            Field field = null;
            // The name is cut at the first "@", so "spec_mage@2x" looks up the field "spec_mage".
            // Names without "@2x" are looked up unchanged.
            if(name.contains("@2x")) {
                // Class.getField only sees public fields, so any name that is not a generated
                // public drawable constant ends in NoSuchFieldException.
                field = R.drawable.class.getField(name.substring(0, name.indexOf("@")));
            } else {
                field = R.drawable.class.getField(name);
            }
            // The object argument is ignored when the field is static, so reading the id this way
            // depends on R.drawable fields being static.
            result = field.getInt(field);
        } catch (NoSuchFieldException e) {
            // Both failures are only logged, and the method falls through to return -1.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

}
