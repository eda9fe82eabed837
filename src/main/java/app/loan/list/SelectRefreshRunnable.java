package app.loan.list;

/**
 * Runs 50 ms after a successful select and calls j for the selected row.
 */
class SelectRefreshRunnable implements Runnable {
    final SelectAccountCallback owner;

    SelectRefreshRunnable(SelectAccountCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyItemChanged(owner.position, new Object());
    }
}
