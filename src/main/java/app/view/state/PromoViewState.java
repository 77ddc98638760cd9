/*
 * Records promo-screen calls as Moxy commands and forwards them to every attached PromoView, in
 * the same queue-then-deliver order in each method. beforeApply lets the command's strategy edit
 * the replay queue, attached views are called directly, then afterApply runs. The strategy decides
 * what a later view receives. Loading flags, input stroke, partial bonuses, the promo event list
 * and the not-valid notice keep only their latest call. Confirmation, toast and dialog commands
 * are kept until one delivery and then removed. Error messages are never queued, and the two
 * checked-state commands share one tag, so either replaces the other.
 */
package app.view.state;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import promo.PromoEvent;
import bonus.BonusPaymentOptions;
import partial.PartialBonuses;
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog;

public class PromoViewState extends MvpViewState<PromoView> implements PromoView {

    @Override
    public void showLoading(boolean loading) {
        // AddToEndSingleStrategy keeps one ShowLoadingCommand: showLoading(true) then
        // showLoading(false) while no view is attached leaves only the false one to replay.
        ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand(loading);
        viewCommands.beforeApply(showLoadingCommand);
        // Returning here keeps the command queued and skips afterApply, which is what lets the
        // one-shot commands below survive until a view is attached.
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            // Each attached view is called in turn; an exception from one stops the loop before
            // later views and before afterApply.
            view.showLoading(loading);
        }
        viewCommands.afterApply(showLoadingCommand);
    }

    @Override
    public void showPromoConfirmation(int newPromoId, int oldPromoId) {
        // OneExecutionStateStrategy appends the command in beforeApply and removes it in
        // afterApply. With a view attached it leaves no trace; without one it waits to be shown
        // once on attach.
        ShowPromoConfirmationCommand showPromoConfirmationCommand = new ShowPromoConfirmationCommand(newPromoId, oldPromoId);
        viewCommands.beforeApply(showPromoConfirmationCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            // Argument order is new id first and old id second, matching the command's constructor
            // and apply.
            view.showPromoConfirmation(newPromoId, oldPromoId);
        }
        viewCommands.afterApply(showPromoConfirmationCommand);
    }

    @Override
    public void updateInputStroke(boolean inputStroked) {
        // Only the latest stroke flag is kept for replay, the same as the loading flag.
        UpdateInputStrokeCommand updateInputStrokeCommand = new UpdateInputStrokeCommand(inputStroked);
        viewCommands.beforeApply(updateInputStrokeCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.updateInputStroke(inputStroked);
        }
        viewCommands.afterApply(updateInputStrokeCommand);
    }

    @Override
    public void setBonusesChecked(boolean checked) {
        // This command uses the tag SeparateBonusesAndPromocodesView.TAG.SetChecked with
        // AddToEndSingleTagStrategy, and setPromocodesChecked uses the same tag.
        // setBonusesChecked(true) followed by setPromocodesChecked(false) while detached therefore
        // replays only the promocodes call.
        SetBonusesCheckedCommand setBonusesCheckedCommand = new SetBonusesCheckedCommand(checked);
        viewCommands.beforeApply(setBonusesCheckedCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.setBonusesChecked(checked);
        }
        viewCommands.afterApply(setBonusesCheckedCommand);
    }

    @Override
    public void updatePartialBonuses(PartialBonuses partialBonuses) {
        // Keeps only the newest PartialBonuses for replay; the tag updatePartialBonusesView is the
        // command's label, while replacement under AddToEndSingleStrategy is decided by command
        // class.
        UpdatePartialBonusesCommand updatePartialBonusesCommand = new UpdatePartialBonusesCommand(partialBonuses);
        viewCommands.beforeApply(updatePartialBonusesCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.updatePartialBonuses(partialBonuses);
        }
        viewCommands.afterApply(updatePartialBonusesCommand);
    }

    @Override
    public void showPromoEventNotValid(String promoCode) {
        // Kept as a single latest entry, so a view attaching later is told only about the last
        // rejected code, not every one.
        ShowPromoEventNotValidCommand showPromoEventNotValidCommand = new ShowPromoEventNotValidCommand(promoCode);
        viewCommands.beforeApply(showPromoEventNotValidCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showPromoEventNotValid(promoCode);
        }
        viewCommands.afterApply(showPromoEventNotValidCommand);
    }

    @Override
    public void showError(String message) {
        // SkipStrategy: the message reaches only views attached now; nothing is queued, and
        // afterApply leaves the queue unchanged.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showError(message);
        }
        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showPromoApplySuccessToast() {
        // There are no arguments to store, but the command still goes through the one-shot queue,
        // so a toast requested while detached is shown once on attach.
        ShowPromoApplySuccessToastCommand showPromoApplySuccessToastCommand = new ShowPromoApplySuccessToastCommand();
        viewCommands.beforeApply(showPromoApplySuccessToastCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showPromoApplySuccessToast();
        }
        viewCommands.afterApply(showPromoApplySuccessToastCommand);
    }

    @Override
    public void showUseBonusesOrPromocodeDialog(BonusPaymentOptions bonusPaymentOptions) {
        // Each call queues its own dialog command; two calls while detached mean two dialogs on
        // attach, since this strategy never replaces earlier entries.
        ShowUseBonusesOrPromocodeDialogCommand showUseBonusesOrPromocodeDialogCommand = new ShowUseBonusesOrPromocodeDialogCommand(bonusPaymentOptions);
        viewCommands.beforeApply(showUseBonusesOrPromocodeDialogCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showUseBonusesOrPromocodeDialog(bonusPaymentOptions);
        }
        viewCommands.afterApply(showUseBonusesOrPromocodeDialogCommand);
    }

    @Override
    public void showBonusesPartialPaymentDialog(PartialPaymentDialog.DialogData dialogData) {
        // Same one-shot handling as the bonus-or-promocode dialog; dialogData is held by reference
        // until delivered.
        ShowBonusesPartialPaymentDialogCommand showBonusesPartialPaymentDialogCommand = new ShowBonusesPartialPaymentDialogCommand(dialogData);
        viewCommands.beforeApply(showBonusesPartialPaymentDialogCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showBonusesPartialPaymentDialog(dialogData);
        }
        viewCommands.afterApply(showBonusesPartialPaymentDialogCommand);
    }

    @Override
    public void showDialogPromoEvent(PromoEvent promoEvent) {
        // One-shot like the other dialogs: each call queues its own entry, which is removed from
        // the queue right after attached views get it.
        ShowDialogPromoEventCommand showDialogPromoEventCommand = new ShowDialogPromoEventCommand(promoEvent);
        viewCommands.beforeApply(showDialogPromoEventCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showDialogPromoEvent(promoEvent);
        }
        viewCommands.afterApply(showDialogPromoEventCommand);
    }

    @Override
    public void setPromocodesChecked(boolean checked) {
        // Shares its tag with setBonusesChecked, so the queue holds at most one checked-state
        // entry for the pair, and a view attaching later receives whichever of the two came last.
        SetPromocodesCheckedCommand setPromocodesCheckedCommand = new SetPromocodesCheckedCommand(checked);
        viewCommands.beforeApply(setPromocodesCheckedCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.setPromocodesChecked(checked);
        }
        viewCommands.afterApply(setPromocodesCheckedCommand);
    }

    @Override
    public void updatePromoevents(List<PromoEvent> list) {
        // Keeps the newest list only; the reference is stored, so later changes to the same list
        // object show on replay.
        UpdatePromoeventsCommand updatePromoeventsCommand = new UpdatePromoeventsCommand(list);
        viewCommands.beforeApply(updatePromoeventsCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.updatePromoevents(list);
        }
        viewCommands.afterApply(updatePromoeventsCommand);
    }

    @Override
    public void showPromoApplyLoading(boolean loading) {
        // ShowPromoApplyLoadingCommand is a separate class from ShowLoadingCommand, so this flag
        // and the general loading flag are each kept independently.
        ShowPromoApplyLoadingCommand showPromoApplyLoadingCommand = new ShowPromoApplyLoadingCommand(loading);
        viewCommands.beforeApply(showPromoApplyLoadingCommand);
        if (hasNotView()) {
            return;
        }
        for (PromoView view : this.views) {
            view.showPromoApplyLoading(loading);
        }
        viewCommands.afterApply(showPromoApplyLoadingCommand);
    }

    public class ShowLoadingCommand extends ViewCommand<PromoView> {
        public final boolean loading;

        public ShowLoadingCommand(boolean loading) {
            super("showLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showLoading(this.loading);
        }
    }

    /**
     * Fields are declared old then new, but the constructor takes new first and apply passes new
     * first; swapping the arguments would swap the ids shown.
     */
    public class ShowPromoConfirmationCommand extends ViewCommand<PromoView> {
        public final int oldPromoId;
        public final int newPromoId;

        public ShowPromoConfirmationCommand(int newPromoId, int oldPromoId) {
            super("showPromoConfirmation", OneExecutionStateStrategy.class);
            this.newPromoId = newPromoId;
            this.oldPromoId = oldPromoId;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showPromoConfirmation(this.newPromoId, this.oldPromoId);
        }
    }

    public class UpdateInputStrokeCommand extends ViewCommand<PromoView> {
        public final boolean inputStroked;

        public UpdateInputStrokeCommand(boolean inputStroked) {
            super("updateInputStroke", AddToEndSingleStrategy.class);
            this.inputStroked = inputStroked;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.updateInputStroke(this.inputStroked);
        }
    }

    public class SetBonusesCheckedCommand extends ViewCommand<PromoView> {
        public final boolean checked;

        public SetBonusesCheckedCommand(boolean checked) {
            // Under AddToEndSingleTagStrategy the tag, not the class, decides replacement, which
            // is why this command and SetPromocodesCheckedCommand displace each other.
            super("SeparateBonusesAndPromocodesView.TAG.SetChecked", AddToEndSingleTagStrategy.class);
            this.checked = checked;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.setBonusesChecked(this.checked);
        }
    }

    public class UpdatePartialBonusesCommand extends ViewCommand<PromoView> {
        public final PartialBonuses partialBonuses;

        public UpdatePartialBonusesCommand(PartialBonuses partialBonuses) {
            super("updatePartialBonusesView", AddToEndSingleStrategy.class);
            this.partialBonuses = partialBonuses;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.updatePartialBonuses(this.partialBonuses);
        }
    }

    public class ShowPromoEventNotValidCommand extends ViewCommand<PromoView> {
        public final String promoCode;

        public ShowPromoEventNotValidCommand(String promoCode) {
            super("showPromoeventIsNotValid", AddToEndSingleStrategy.class);
            this.promoCode = promoCode;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showPromoEventNotValid(this.promoCode);
        }
    }

    public class ShowErrorCommand extends ViewCommand<PromoView> {
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showError(this.message);
        }
    }

    public class ShowPromoApplySuccessToastCommand extends ViewCommand<PromoView> {
        /**
         * Stateless: apply only triggers the toast, so replaying it needs nothing captured.
         */
        public ShowPromoApplySuccessToastCommand() {
            super("showToastSuccessApplyPromo", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showPromoApplySuccessToast();
        }
    }

    /**
     * bonusDialogData holds the options passed to showUseBonusesOrPromocodeDialog until apply
     * runs.
     */
    public class ShowUseBonusesOrPromocodeDialogCommand extends ViewCommand<PromoView> {
        public final BonusPaymentOptions bonusDialogData;

        public ShowUseBonusesOrPromocodeDialogCommand(BonusPaymentOptions bonusPaymentOptions) {
            super("showUseBonusesOrPromocodeDialog", OneExecutionStateStrategy.class);
            this.bonusDialogData = bonusPaymentOptions;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showUseBonusesOrPromocodeDialog(this.bonusDialogData);
        }
    }

    public class ShowBonusesPartialPaymentDialogCommand extends ViewCommand<PromoView> {
        public final PartialPaymentDialog.DialogData dialogData;

        public ShowBonusesPartialPaymentDialogCommand(PartialPaymentDialog.DialogData dialogData) {
            super("showBonusesPartialPaymentDialog", OneExecutionStateStrategy.class);
            this.dialogData = dialogData;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showBonusesPartialPaymentDialog(this.dialogData);
        }
    }

    public class ShowDialogPromoEventCommand extends ViewCommand<PromoView> {
        public final PromoEvent promoEvent;

        public ShowDialogPromoEventCommand(PromoEvent promoEvent) {
            super("showDialogPromoEvent", OneExecutionStateStrategy.class);
            this.promoEvent = promoEvent;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.showDialogPromoEvent(this.promoEvent);
        }
    }

    public class SetPromocodesCheckedCommand extends ViewCommand<PromoView> {
        public final boolean checked;

        public SetPromocodesCheckedCommand(boolean checked) {
            // This must keep the same tag string as SetBonusesCheckedCommand for the pair to
            // replace each other; changing either string lets both be queued and replayed in
            // order.
            super("SeparateBonusesAndPromocodesView.TAG.SetChecked", AddToEndSingleTagStrategy.class);
            this.checked = checked;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.setPromocodesChecked(this.checked);
        }
    }

    public class UpdatePromoeventsCommand extends ViewCommand<PromoView> {
        public final List<PromoEvent> promoEvents;

        public UpdatePromoeventsCommand(List<PromoEvent> list) {
            super("updatePromoeventsView", AddToEndSingleStrategy.class);
            this.promoEvents = list;
        }

        @Override
        public void apply(PromoView promoView) {
            promoView.updatePromoevents(this.promoEvents);
        }
    }

    public class ShowPromoApplyLoadingCommand extends ViewCommand<PromoView> {
        public final boolean loading;

        public ShowPromoApplyLoadingCommand(boolean loading) {
            super("showPromoApplyLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(PromoView promoView) {
            // Replays the latest apply-loading flag onto a view that attached after the call.
            promoView.showPromoApplyLoading(this.loading);
        }
    }
}
