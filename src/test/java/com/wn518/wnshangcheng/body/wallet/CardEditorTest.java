/*
 * Exercises MW_EditCardActivity by building it from hand-made extras: a Mywallet holding the bank
 * list and the cards, plus a position that is -1 for adding or the index of the card to edit.
 * After each save, cards() opens a fresh card list and reads its adapter items, so every result is
 * checked through what the list shows. The test adds a card, changes its bank and then deletes it,
 * the edit and delete steps reusing the id the add step saved.
 */
package com.wn518.wnshangcheng.body.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsarel.bean.wallet.BankCard_ListChildBean;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.mine.Bank;
import com.wn518.wnshangcheng.bean.mine.Bankcard;
import com.wn518.wnshangcheng.bean.mine.Mywallet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The old card editor, which nothing in the app starts, run with the extras it reads (user 13800000610). */
@RunWith(RobolectricTestRunner.class)
public class CardEditorTest extends BackendTest {

    static Mywallet wallet(Bankcard... cards) {
        // Banks get ids 1 to 3 in the order of names, so a card with bank id 1 is shown with the
        // first name, and picking row 1 selects the bank with id 2.
        ArrayList<Bank> banks = new ArrayList<Bank>();
        String[] names = {"中国工商银行", "中国建设银行", "招商银行"};
        for (int i = 0; i < names.length; i++) {
            Bank bank = new Bank();
            bank.setId(i + 1);
            bank.setName(names[i]);
            banks.add(bank);
        }
        Mywallet wallet = new Mywallet();
        wallet.setAllBanklist(banks);
        List<Bankcard> list = new ArrayList<Bankcard>();
        for (Bankcard card : cards) {
            list.add(card);
        }
        wallet.setMyCardList(list);
        return wallet;
    }

    /**
     * Position -1 opens the editor in add mode, as its add-card title shows; a position of zero or
     * more selects that card from the wallet's card list for editing.
     */
    static MW_EditCardActivity editor(Mywallet wallet, int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MW_EditCardActivity.class)
                .putExtra("editItem", wallet).putExtra("position", position);
        return Robolectric.buildActivity(MW_EditCardActivity.class, i).setup().get();
    }

    /** Opens the bank list and picks the bank at the row. */
    static void pickBank(MW_EditCardActivity e, int row) {
        e.findViewById(R.id.ll_user_bank).performClick();
        // The bank popup is a private field of the activity, so it is read by reflection once the
        // click has shown it.
        PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(e, "bankPopup");
        ListView banks = (ListView) popup.getContentView().findViewById(R.id.popup_list_bank);
        shadowOf(banks).performItemClick(row);
    }

    static List<BankCard_ListChildBean> cards() throws Exception {
        final MW_CardListActivity list = Robolectric.buildActivity(MW_CardListActivity.class).setup().get();
        // rows is called only to wait until the list has loaded or shown its empty view; its
        // result is discarded.
        BindCardTest.rows(list);
        ListView lv = (ListView) list.findViewById(R.id.card_listview);
        List<BankCard_ListChildBean> cards = new ArrayList<BankCard_ListChildBean>();
        // The loop condition also checks the adapter and the visibility, so a hidden list yields
        // no cards, the same way rows treats it.
        for (int i = 0; lv.getAdapter() != null && lv.getVisibility() == android.view.View.VISIBLE && i < lv.getAdapter().getCount(); i++) {
            cards.add((BankCard_ListChildBean) lv.getAdapter().getItem(i));
        }
        return cards;
    }

    @Test
    public void editorAddsEditsAndDeletesACard() throws Exception {
        login("13800000610");
        MW_EditCardActivity add = editor(wallet(), -1);
        assertEquals("添加银行卡", ((TextView) add.findViewById(R.id.mine_topBar).findViewById(R.id.top_centre_text)).getText().toString());
        ((EditText) add.findViewById(R.id.user_name)).setText("孙七");
        BindCardTest.type((EditText) add.findViewById(R.id.card_number), "6222020200117777");
        add.findViewById(R.id.add_card_btn).performClick();
        // Saving without a bank is refused on the spot, before any request is made.
        assertEquals("请选择银行", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pickBank(add, 0);
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.user_bank)).getText().toString());
        add.findViewById(R.id.add_card_btn).performClick();
        // With every field set, save finishes the editor at once; the card reaches the list only
        // after the request, hence the wait that follows.
        assertTrue(add.isFinishing());
        idleUntil(() -> cards().size() == 1);
        BankCard_ListChildBean added = cards().get(0);
        // The list reports only the card's last four digits, together with a status of 1.
        assertEquals("中国工商银行 7777 1", added.getBank_name() + " " + added.getCard() + " " + added.getStatus());

        // The editor reads the card's fields from the wallet extra, so a Bankcard carrying the
        // saved id and the current values is built for the edit and delete steps.
        Bankcard card = new Bankcard();
        card.setId(added.getId());
        card.setBank_id(1);
        card.setName("孙七");
        card.setCard("6222020200117777");
        card.setSubbank("东城支行");
        MW_EditCardActivity edit = editor(wallet(card), 0);
        assertEquals("6222 0202 0011 7777", ((EditText) edit.findViewById(R.id.card_number)).getText().toString());
        assertEquals("中国工商银行", ((TextView) edit.findViewById(R.id.user_bank)).getText().toString());
        // Picking row 1 switches the card to the second bank, which the list must show once the
        // save has gone through.
        pickBank(edit, 1);
        edit.findViewById(R.id.add_card_btn).performClick();
        idleUntil(() -> "中国建设银行".equals(cards().get(0).getBank_name()));

        final MW_EditCardActivity delete = editor(wallet(card), 0);
        // The top-right icon asks for confirmation in a custom dialog; its positive button carries
        // out the delete, and the editor finishes afterwards.
        delete.findViewById(R.id.top_right_img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positiveButton_ll).performClick();
        idleUntil(() -> delete.isFinishing());
        assertTrue(cards().isEmpty());
    }
}
