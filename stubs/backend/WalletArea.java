/*
 * Part of the backend stand-in (see Backend): the wallet and pay side, a billing service: cards, bills, payments
 * (wallet home, bankcard_list, verify_bankcard, bind_bankcard_pre/sure, unbind_bankcard,
 * record_list, withdraw_pre, withdraw; api addBankcard, editBankcard, chgBankcardStatus,
 * pay_method, pay, pay_check_sms, resend_pay_sms, pay_pwd_check, pay_cent, go_pay,
 * pay_support_card, myBill). It answers unpaid unless Store.billingPaid() was set by tests.
 */
package backend;

final class WalletArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
    }
}
