package app.loan.list;

/**
 * Posted 50 ms after a status -1 select; calls i for that row.
 */
class DeselectRunnable implements Runnable {
    final SelectAccountCallback owner;

    DeselectRunnable(SelectAccountCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyItemChanged(owner.position);
    }
}
