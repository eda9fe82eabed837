package app.loan.list;

/**
 * Posted 50 ms after a status 1 select; calls i for that row.
 */
class DeselectOnFailRunnable implements Runnable {
    final SelectAccountCallback owner;

    DeselectOnFailRunnable(SelectAccountCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyItemChanged(owner.position);
    }
}
